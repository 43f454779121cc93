/*
 * Lets a class hand its log lines to one logMessage sink.
 */
package com.galrenex.app.blesdk.v2.impl

internal interface LogSupport {
    fun logMessage(message: String)
}
