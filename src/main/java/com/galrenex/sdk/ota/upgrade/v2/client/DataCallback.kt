/*
 * Bridges a QuecCallback into a suspended coroutine: a successful result with data resumes it with
 * the TtlvCommander, and any other result resumes it with a ServiceError carrying NOT_CONNECT.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import app.brirovex.TransferError
import app.brirovex.TtlvCommander
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import kotlinx.coroutines.CancellableContinuation
import ota.update.ServiceError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class DataCallback<T>(private val continuation: CancellableContinuation<TtlvCommander>) :
    QuecCallback<TtlvCommander> {
    override fun onResult(ret: QuecResult<TtlvCommander>) {
        if (ret.isSuccess && ret.data != null) {
            // The isActive check skips a continuation that was cancelled or already resumed, since
            // a second resume would throw IllegalStateException.
            if (continuation.isActive) {
                continuation.resume(ret.data as TtlvCommander)
            }
        } else {
            if (continuation.isActive) {
                continuation.resumeWithException(
                    ServiceError(
                        TransferError.NOT_CONNECT
                    )
                )
            }
        }
    }
}
