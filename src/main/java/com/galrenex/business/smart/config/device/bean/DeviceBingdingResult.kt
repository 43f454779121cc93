package com.galrenex.business.smart.config.device.bean

/** The cloud's answer to a binding: the product's logo, name and binding mode. */
open class DeviceBingdingResult {
    var productLogo: String? = null
    var productName: String? = null
    var bindingMode: Int = 0
}
