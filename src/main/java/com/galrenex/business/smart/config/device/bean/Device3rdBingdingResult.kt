package com.galrenex.business.smart.config.device.bean

/** The keys the cloud gave a third-party Matter device it bound. */
class Device3rdBingdingResult {
    var productKey: String? = null
    var deviceKey: String? = null
}
