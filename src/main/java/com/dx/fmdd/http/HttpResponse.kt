/*
 * Generic reply envelope: numeric code, msg text, and an optional data payload.
 */
package com.dx.fmdd.http

import com.google.gson.annotations.SerializedName

data class HttpResponse<out T>(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val message: String,
    @SerializedName("data") val data: T? = null
)
