/*
 * Base for AndroidViewModel classes, with a launch shortcut on viewModelScope and a toast that
 * needs no activity.
 */
package com.dx.fmdd.base

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Coroutines started with launch end with the view model.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * With the default EmptyCoroutineContext the coroutine keeps viewModelScope's main-thread
     * dispatcher. Passing for example Dispatchers.IO moves the block off the main thread.
     */
    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch(context, block = block)

    /**
     * May be called from any thread; the toast is shown on the main thread.
     */
    fun showToast(message: String) {
        launch(Dispatchers.Main) {
            // getApplication supplies the context, so the toast keeps no activity alive.
            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show()
        }
    }
}
