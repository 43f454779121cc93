/*
 * Both binds build one map from the BindWifi fields and POST it as the body to the Wi-Fi bind URL.
 * The bitmask variant only adds capabilitiesBitmask to that same map. Reply text goes to onSuccess
 * when present; otherwise onError gets an Exception built from the code and message.
 */
package app.family

import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.smart_home_sdk.devicebean.BindWifi
import com.galrenex.app.smart_home_sdk.devicebean.BindWifiBitmask
import iot.device.endpoints.DeviceApiUrls
import request.ProductTslCallback

/** Binds a device that joined Wi-Fi into a family; the cloud's raw reply goes to the callback. */
object FamilyBindService {
    fun bindWifi(bind: BindWifi, callback: ProductTslCallback) {
        post(body(bind), callback)
    }

    fun bindBitmask(bind: BindWifiBitmask, callback: ProductTslCallback) {
        post(body(bind).apply { put("capabilitiesBitmask", bind.capabilitiesBitmask) }, callback)
    }

    private fun body(bind: BindWifi): MutableMap<String, Any?> = mutableMapOf(
        "authCode" to bind.authCode, "pk" to bind.pk, "dk" to bind.dk, "deviceName" to bind.deviceName, "fid" to bind.fid
    )

    private fun post(body: Map<String, Any?>, callback: ProductTslCallback) {
        QuecNetworkClient.requestRaw(DeviceApiUrls.bindDeviceWifiUrl(), HttpMethod.POST, body, null) { result ->
            val text = result.data
            // A null body counts as failure whatever the result says, so code 500 with msg "x"
            // gives Exception("500 x").
            if (text != null) callback.onSuccess(text) else callback.onError(Exception("${result.code} ${result.msg}"))
        }
    }
}
