package com.galrenex.app.quecnetwork.v2

/** A failed cloud request: the body's code (or -1 for a transport error) and its message. */
class NetworkException(val code: Int, message: String?) : Exception(message)
