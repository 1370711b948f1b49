/*
 * Wraps data in Resource.Success, typed as the base Resource<T>.
 */
package com.dx.fmdd.db

fun <T> successResource(data: T): Resource<T> = Resource.Success(data)
