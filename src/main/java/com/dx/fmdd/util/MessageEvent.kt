package com.dx.fmdd.util

/**
 * An EventBus message: "alert" (profile changed), "logout" (login expired), "publicAnswer" (an answer was posted).
 */
class MessageEvent(val message: String)
