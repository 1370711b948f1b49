/*
 * Result wrapper in which Success holds data, Failure holds a message and NoLogin marks a
 * signed-out state; the two extensions build the first two cases.
 */
package com.dx.fmdd.db

sealed class Resource<out T> {

    class Success<out T>(val data: T) : Resource<T>()

    class Failure(val message: String) : Resource<Nothing>()

    object NoLogin : Resource<Nothing>()
}

fun <T> T.successResource() = Resource.Success(this)

fun <T> T.failureResource(message: String) = Resource.Failure(message)
