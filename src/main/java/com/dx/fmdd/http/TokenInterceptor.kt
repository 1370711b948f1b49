/*
 * Reads the saved token on every request and, when it is non-empty, logs the URL and adds it as an
 * ACCESSTOKEN header; otherwise the request goes out unchanged.
 */
package com.dx.fmdd.http

import com.dx.fmdd.util.ShareUtils
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Reading it per request means a newly saved or emptied token applies to the next call.
        val ACCESSTOKEN: String = ShareUtils.getString("token", "")
        var request = chain.request()
        if (ACCESSTOKEN.isNotEmpty()) {
            Timber.d("[HttpTrace] URL: %s", request.url)
            request = request.newBuilder().addHeader("ACCESSTOKEN", ACCESSTOKEN).build()
        }
        return chain.proceed(request)
    }
}
