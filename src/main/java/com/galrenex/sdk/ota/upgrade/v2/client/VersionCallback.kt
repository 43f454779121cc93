/*
 * Turns a version lookup callback into resuming a suspended coroutine with Unit; only non-null
 * data counts as success, whatever isSuccess says, and null data fails the coroutine with a
 * ServiceError carrying NO_FILE_PATH.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import app.brirovex.TransferError
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import kotlinx.coroutines.CancellableContinuation
import ota.update.ServiceError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class VersionCallback<T>(private val continuation: CancellableContinuation<Unit>) :
    QuecCallback<Any> {

    override fun onResult(version: QuecResult<Any>) {
        if (version.data != null){
            continuation.resume(Unit)
        }else{
            continuation.resumeWithException(ServiceError(TransferError.NO_FILE_PATH))
        }
    }

}
