/*
 * Fetches a bound device's details with a GET to the device-info URL, passing pk and dk as query
 * parameters. Java reaches the single instance as ChannelManager.instance.
 */
package com.galrenex.app.device.deviceservice

import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecCallback
import com.google.gson.JsonObject
import iot.device.endpoints.DeviceApiUrls

/** A bound device's details from the cloud. */
class ChannelManager private constructor() {
    companion object {
        @JvmField
        val instance = ChannelManager()
    }

    fun getDeviceDetail(pk: String?, dk: String?, callback: QuecCallback<Any>) {
        val params = RequestParams()
        params.addQueryParams(mapOf("pk" to pk, "dk" to dk))
        // Erased generics leave this cast unchecked; the callback actually receives the reply
        // parsed as a JsonObject.
        @Suppress("UNCHECKED_CAST")
        QuecNetworkClient.request(DeviceApiUrls.deviceInfoUrl(), HttpMethod.GET, JsonObject::class.java, null, params,
            callback as QuecCallback<JsonObject>)
    }
}
