/*
 * Suspend lambda that looks up bind information for the device's product and device keys through
 * DeviceUtils and returns the resulting connection, which may be null.
 */
package com.galrenex.sdk.smart.config.client

import model.BleDevice
import bledevice.DeviceConnection
import com.galrenex.sdk.smart.config.utils.DeviceUtils
import kotlinx.coroutines.CoroutineScope

internal class ScanDeviceContinuation(private val pairDevice: BleDevice) : suspend (CoroutineScope) -> DeviceConnection? {
    override suspend fun invoke(scope: CoroutineScope): DeviceConnection? {
        return DeviceUtils.fetchBindInfo(pairDevice.deviceInfo.productKey, pairDevice.deviceInfo.deviceKey)
    }
}
