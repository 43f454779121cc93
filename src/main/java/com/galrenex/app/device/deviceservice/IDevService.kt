package com.galrenex.app.device.deviceservice

import request.ProductTslCallback

/** The device cloud's binding of a device that joined Wi-Fi (outside a family); the raw reply goes to the callback. */
interface IDevService {
    fun bindDeviceByWifi(deviceName: String, pk: String, dk: String, authCode: String, capabilitiesBitmask: Int, callback: ProductTslCallback)

    fun bindDeviceByWifi(deviceName: String, pk: String, dk: String, authCode: String, callback: ProductTslCallback)

    /** The product panel of params "pk" (with "appId", "appVersion", "platform", "whitelist", "language"). */
    fun queryProductPanelPath(params: Map<String, String>, callback: ProductTslCallback)

    fun getQueryProductPanelLanguage(productKey: String, language: String, callback: ProductTslCallback)

    /** The available version of the business panel params "panelId". */
    fun queryAvailablePanelVersionById(params: Map<String, String>, callback: ProductTslCallback)

    fun getAppPanelI18n(panelId: String, callback: ProductTslCallback)

    fun queryProductTSL(productKey: String, callback: ProductTslCallback)
}
