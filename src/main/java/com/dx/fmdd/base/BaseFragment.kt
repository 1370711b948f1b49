/*
 * Toast helpers for fragments. showToastInMain switches to the main thread, so an IO coroutine, as
 * in HomeFragment.queryCategory, can call it directly.
 */
package com.dx.fmdd.base

import android.widget.Toast
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseFragment : Fragment() {

    /**
     * Does nothing once the fragment has left its activity.
     */
    fun showToast(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    suspend fun showToastInMain(message: String) = withContext(Dispatchers.Main) { showToast(message) }
}
