package com.dx.fmdd.http

/**
 * The shared Retrofit service, for callers that name its getter.
 */
fun getService(): HttpService = service
