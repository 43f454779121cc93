package com.galrenex.business.smart.config.device.bean

/** Outcome of one add-device call as DeviceAddActivity shows it. */
class MessageBean {
    var code: Int = 0
    var msg: String? = null
    var productKey: String? = null
    var deviceKey: String? = null
}
