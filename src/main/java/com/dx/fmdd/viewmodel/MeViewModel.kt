/*
 * Keeps the signed-in user in LiveData and refreshes or clears it from RepositoryImpl inside
 * coroutines on the IO dispatcher. The writes come from that background thread, so they go through
 * postValue. Observers therefore get the new value later on the main thread, not when either
 * method returns.
 */
package com.dx.fmdd.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dx.fmdd.base.BaseViewModel
import com.dx.fmdd.bean.UserBean
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import kotlinx.coroutines.Dispatchers

/**
 * The signed-in user, or null when nobody is signed in.
 */
class MeViewModel(application: Application) : BaseViewModel(application) {

    private val _user = MutableLiveData<UserBean?>()

    val user: LiveData<UserBean?>
        get() = _user

    /**
     * A failed query keeps the user shown so far and tells why.
     */
    fun refreshUserInfo() {
        launch(Dispatchers.IO) {
            when (val result = RepositoryImpl.getUser()) {
                is Resource.Success -> _user.postValue(result.data)
                is Resource.NoLogin -> _user.postValue(null)
                is Resource.Failure -> showToast(result.message)
            }
        }
    }

    fun logout() {
        launch(Dispatchers.IO) {
            // The user is cleared only after the repository logout returns; if that call throws,
            // the post is skipped.
            RepositoryImpl.logout()
            _user.postValue(null)
        }
    }
}
