/*
 * Runs a Runnable later on the main thread by posting it to a handler bound to the main looper.
 */
package com.galrenex.business.device.list.utils

import android.os.Handler
import android.os.Looper

object MainThreadPoster {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
