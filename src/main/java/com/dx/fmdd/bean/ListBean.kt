/*
 * Gson wrapper that reads a JSON "list" array into items of type T.
 */
package com.dx.fmdd.bean

import com.google.gson.annotations.SerializedName

data class ListBean<T>(
    @SerializedName("list")
    val list : List<T>
)
