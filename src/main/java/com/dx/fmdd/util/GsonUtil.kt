/*
 * One shared Gson instance for all conversions.
 */
package com.dx.fmdd.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Maps read with gsonToMaps hold every JSON number as a Double.
 */
object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun gsonToMaps(json: String): Map<String, Any> =
        gson.fromJson(json, object : TypeToken<Map<String, Any>>() {}.type)

    @JvmStatic
    fun gsonString(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> jsonToList(json: String, cls: Class<T>): List<T> =
        gson.fromJson(json, TypeToken.getParameterized(List::class.java, cls).type) ?: emptyList()
}
