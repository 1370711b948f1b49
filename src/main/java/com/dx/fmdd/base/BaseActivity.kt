/*
 * Helpers shared by fmdd activities. showToastInMain and inMain suspend the calling coroutine, run
 * their block on the main thread, then resume it on its own dispatcher. An IO coroutine can
 * therefore touch views through them.
 */
package com.dx.fmdd.base

import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Base of every fmdd screen: toasts, running a block on the main thread from a coroutine, and the
 * action bar (up finishes the screen).
 */
open class BaseActivity : AppCompatActivity() {

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    suspend fun showToastInMain(message: String) = inMain { showToast(message) }

    /**
     * withContext returns block's result to the caller and resumes on the caller's dispatcher
     * afterwards.
     */
    suspend fun inMain(block: () -> Unit) = withContext(Dispatchers.Main) { block() }

    fun showBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * android.R.id.home is the up arrow that showBackButton turns on. Returning true marks the tap
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
