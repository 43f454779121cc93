/*
 * Coroutine body that, when launched, calls the client's notifyState once with the success state
 * and 1.0, ignoring its scope.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import kotlinx.coroutines.CoroutineScope
import otastate.UpgradeStatus.UpgradeState as State

// Reports the finished upgrade with full progress.
private class OtaSuccessCoroutine(
    val owner: QuecBleOtaClientEx
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.notifyState(State.QuecOTAUpgradeSuccess, 1.0)
    }
}
