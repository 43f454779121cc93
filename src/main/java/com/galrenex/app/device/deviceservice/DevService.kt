/*
 * Binds devices and looks up product panels, panel languages and TSLs over the cloud HTTP client.
 * Each call hands the reply's raw text to a ProductTslCallback. When there is no body, the
 * callback gets an exception carrying the code and message instead.
 */
package com.galrenex.app.device.deviceservice

import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import iot.device.endpoints.DeviceApiUrls
import request.ProductTslCallback

/** The app's IDevService, on the cloud HTTP client. */
class DevService : IDevService {
    /**
     * Makes the same binding as the overload below, with the capability bitmask added to the body.
     */
    override fun bindDeviceByWifi(deviceName: String, pk: String, dk: String, authCode: String, capabilitiesBitmask: Int,
                                  callback: ProductTslCallback) {
        bind(mapOf("deviceName" to deviceName, "pk" to pk, "dk" to dk, "authCode" to authCode, "capabilitiesBitmask" to capabilitiesBitmask), callback)
    }

    override fun bindDeviceByWifi(deviceName: String, pk: String, dk: String, authCode: String, callback: ProductTslCallback) {
        bind(mapOf("deviceName" to deviceName, "pk" to pk, "dk" to dk, "authCode" to authCode), callback)
    }

    /**
     * POSTs the map as the request body. Success depends only on result.data being non-null, not
     * on the result code.
     */
    private fun bind(body: Map<String, Any?>, callback: ProductTslCallback) {
        QuecNetworkClient.requestRaw(DeviceApiUrls.bindDeviceWifiUrl(), HttpMethod.POST, body, null) { result ->
            val text = result.data
            // The failure message joins code and msg with a space: code 401 with msg "token
            // expired" gives "401 token expired".
            if (text != null) callback.onSuccess(text) else callback.onError(Exception("${result.code} ${result.msg}"))
        }
    }

    /**
     * Callers build the query map themselves, and it is passed on as is.
     */
    override fun queryProductPanelPath(params: Map<String, String>, callback: ProductTslCallback) =
        get(DeviceApiUrls.appQueryProductPanelUrl(), params, callback)

    /**
     * The language is sent as the "lang" query parameter.
     */
    override fun getQueryProductPanelLanguage(productKey: String, language: String, callback: ProductTslCallback) =
        get(DeviceApiUrls.productPanelI18nUrl(), mapOf("productKey" to productKey, "lang" to language), callback)

    override fun queryAvailablePanelVersionById(params: Map<String, String>, callback: ProductTslCallback) =
        get(DeviceApiUrls.getAvailablePanelVersionByIdUrl(), params, callback)

    override fun getAppPanelI18n(panelId: String, callback: ProductTslCallback) =
        get(DeviceApiUrls.getAppPanelI18nUrl(), mapOf("panelId" to panelId), callback)

    override fun queryProductTSL(productKey: String, callback: ProductTslCallback) =
        get(DeviceApiUrls.productTSLUrl(), mapOf("productKey" to productKey), callback)

    /** A GET whose whole JSON reply (also when its code is not 200) goes to the callback. */
    private fun get(url: String, query: Map<String, String>, callback: ProductTslCallback) {
        // Each key of the map becomes a query parameter on the GET.
        val params = RequestParams().apply { addQueryParams(query) }
        QuecNetworkClient.requestRaw(url, HttpMethod.GET, null, params) { result ->
            val text = result.data
            if (text != null) callback.onSuccess(text) else callback.onError(Exception("${result.code} ${result.msg}"))
        }
    }
}
