/*
 * Named numeric codes: zero for success, 10000 when login is required.
 */
package com.dx.fmdd.http

/**
 * 描述　: http响应码
 */
object HttpCode {
    const val SUCCESS = 0
    const val NEED_LOGIN = 10000
}
