package com.galrenex.app.device.deviceservice

import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import iot.device.endpoints.DeviceApiUrls
import request.ProductTslCallback

/** The app's IDevService, on the cloud HTTP client. */
class DevService : IDevService {
    override fun bindDeviceByWifi(deviceName: String, pk: String, dk: String, authCode: String, capabilitiesBitmask: Int,
                                  callback: ProductTslCallback) {
        bind(mapOf("deviceName" to deviceName, "pk" to pk, "dk" to dk, "authCode" to authCode, "capabilitiesBitmask" to capabilitiesBitmask), callback)
    }

    override fun bindDeviceByWifi(deviceName: String, pk: String, dk: String, authCode: String, callback: ProductTslCallback) {
        bind(mapOf("deviceName" to deviceName, "pk" to pk, "dk" to dk, "authCode" to authCode), callback)
    }

    private fun bind(body: Map<String, Any?>, callback: ProductTslCallback) {
        QuecNetworkClient.requestRaw(DeviceApiUrls.bindDeviceWifiUrl(), HttpMethod.POST, body, null) { result ->
            val text = result.data
            if (text != null) callback.onSuccess(text) else callback.onError(Exception("${result.code} ${result.msg}"))
        }
    }
}
