/*
 * Suspend lambda that times a polling add of the device, then marks success in the shared flag and
 * the client's bind state and logs elapsed milliseconds.
 */
package com.galrenex.sdk.smart.config.client

import logging.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class BindTimeContinuation(private val client: RunPairDeviceClient, private val isSuccess: Ref.BooleanRef) : suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(p1: CoroutineScope) {
        val bindStartTime = System.currentTimeMillis()
        client.pollingAddDevice()
        // Reached only if pollingAddDevice returns normally; a throw leaves both flags untouched.
        isSuccess.element = true
        client.setBindState(true)
        Logger.d("ble bind use time: " + (System.currentTimeMillis() - bindStartTime) + "ms")
    }
}
