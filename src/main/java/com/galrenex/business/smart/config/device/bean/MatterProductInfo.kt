package com.galrenex.business.smart.config.device.bean

/** The cloud's product entry for a Matter vendor/product id pair. */
class MatterProductInfo {
    var productName: String? = null
    var logoUrl: String? = null
    var deviceTypeId: String? = null
}
