/*
 * Wraps the "config" SPUtils store. The store is looked up on every access instead of being kept
 * in a field.
 */
package com.dx.fmdd.util

import com.blankj.utilcode.util.SPUtils

/**
 * The "config" store, where login keeps the token and the user query keeps "userLevel".
 */
object ShareUtils {
    private val store: SPUtils
        get() = SPUtils.getInstance("config")

    fun getString(key: String, defaultValue: String): String = store.getString(key, defaultValue)

    fun deleteAll() {
        // clear(true) commits synchronously, so the data is gone when the call returns.
        store.clear(true)
    }
}
