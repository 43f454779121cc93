/*
 * Suspend lambda that disconnects the TTLV commander; any Exception thrown is logged through the
 * pairing client and not rethrown, so the caller carries on.
 */
package com.galrenex.sdk.smart.config.client

import app.brirovex.TtlvCommander
import kotlinx.coroutines.CoroutineScope

internal class DisconnectContinuation(private val client: TtlvCommander, private val runPairDeviceClient: RunPairDeviceClient) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            client.disconnect()
        } catch (e: Exception) {
            runPairDeviceClient.logError("startPairBle", "断开设备连接异常, 不处理: $e")
        }
    }
}
