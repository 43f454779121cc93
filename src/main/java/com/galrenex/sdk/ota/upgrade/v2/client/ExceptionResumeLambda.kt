/*
 * Fails a suspended Long-returning coroutine by resuming its continuation with whatever exception
 * it is invoked with.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

private class ExceptionResumeLambda(
    private val continuation: CancellableContinuation<Long>,
) : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
        continuation.resumeWithException(p1)
    }

}
