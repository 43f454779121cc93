/*
 * Picks the failure type the owning client reports: unless it is already NO_FILE_PATH,
 * checkFilePath is asked about the current product and device keys, and NO_FILE_PATH is reported
 * when that lookup returns no data.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.sdk.ota.upgrade.v2.QuecOtaManager
import failure.OtaFailure.ErrorType

internal class FilePathCheckLambda(
    private val type: ErrorType?,
    private val owner: QuecBleOtaClientEx,
) : Function0<Unit> {
    override fun invoke(): Unit = with(owner) {
        if (type != ErrorType.NO_FILE_PATH) {
            QuecOtaManager.checkFilePath(
                requireOtaInfo().productKey,
                requireOtaInfo().deviceKey
            ) { it: QuecResult<*> ->
                if (it.data != null) {
                    // A null type falls back to COMMON.
                    notifyFailure(type ?: ErrorType.COMMON)
                } else {
                    notifyFailure(ErrorType.NO_FILE_PATH)
                }
            }
        } else {
            notifyFailure(ErrorType.NO_FILE_PATH)
        }
    }
}
