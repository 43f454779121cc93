package com.galrenex.app.device.deviceservice

import request.ProductTslCallback

/** The device cloud's binding of a device that joined Wi-Fi (outside a family); the raw reply goes to the callback. */
interface IDevService {
    fun bindDeviceByWifi(deviceName: String, pk: String, dk: String, authCode: String, capabilitiesBitmask: Int, callback: ProductTslCallback)

    fun bindDeviceByWifi(deviceName: String, pk: String, dk: String, authCode: String, callback: ProductTslCallback)
}
