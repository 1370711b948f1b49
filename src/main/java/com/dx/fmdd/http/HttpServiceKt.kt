/*
 * Gives the app one shared HttpService built from HttpUtil's client and base URL with Gson
 * conversion, plus a helper that turns a map into a JSON body.
 */
@file:JvmName("HttpServiceKt")

package com.dx.fmdd.http

import com.dx.fmdd.util.HttpUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Built once, on first access; later reads reuse the same instance.
 */
val service: HttpService by lazy {
    Retrofit.Builder()
        .client(HttpUtil.client)
        .baseUrl(HttpUtil.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(HttpService::class.java)
}


fun Map<String, Any?>.toJSONRequestBody(): RequestBody {
    // The body is the map's entries as one JSON object, typed application/json.
    val json = JSONObject(this).toString()
    return json.toRequestBody("application/json".toMediaType())
}
