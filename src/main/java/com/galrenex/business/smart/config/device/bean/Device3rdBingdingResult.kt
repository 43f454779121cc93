package com.galrenex.business.smart.config.device.bean

/** A third-party Matter device's binding: the product, and the keys the cloud gave the device. */
class Device3rdBingdingResult : DeviceBingdingResult() {
    var productKey: String? = null
    var deviceKey: String? = null
}
