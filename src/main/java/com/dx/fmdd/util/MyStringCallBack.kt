/*
 * Upload callback for okhttputils that only logs, under the "[HTTPTrace]" tag. The request id is
 * ignored in both callbacks.
 */
package com.dx.fmdd.util

import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import timber.log.Timber

/**
 * Logs the outcome of a file upload; subclasses add their handling after calling super.
 */
open class MyStringCallBack : StringCallback() {
    override fun onError(call: Call?, e: Exception?, id: Int) {
        Timber.e(e, "[HTTPTrace]上传失败")
    }

    override fun onResponse(response: String?, id: Int) {
        Timber.d("[HTTPTrace]上传完成")
    }
}
