/*
 * Receives TTLV command data tagged with product and device keys and forwards it to the pairing
 * client only when both keys match the device being paired.
 */
package com.galrenex.sdk.smart.config.client

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel

internal class DeviceDataCallback(private val client: RunPairDeviceClient): (String, String, QuecTtlvCommandModel) -> Unit {
    override fun invoke(pk: String, dk: String, data: QuecTtlvCommandModel) {
        with(client) {
            if (pk == bleDevice.deviceInfo.productKey && dk == bleDevice.deviceInfo.deviceKey) {
                handleTtlvData(data)
            }
        }
    }
}
