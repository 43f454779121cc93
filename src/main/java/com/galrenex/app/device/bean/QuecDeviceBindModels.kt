package com.galrenex.app.device.bean

/** The cloud's product entry used when binding: name, logo, binding mode. */
open class QuecDeviceBindInfoModel {
    var productName: String? = null
    var productLogo: String? = null
    var bindingMode: Int = 0
}

/** The answer to a binding by auth code. */
class QuecDeviceBindAuthCodeModel : QuecDeviceBindInfoModel()

/** The keys of the device a serial number (or auth code) bound. */
class QuecDeviceBindSNModel : QuecDeviceBindInfoModel() {
    var pk: String? = null
    var dk: String? = null
}

/** A pure-BLE device to reset in the cloud. */
class QuecPureBtResetEnterModel(val pk: String, val dk: String)

/** The cloud's answer to a pure-BLE reset: the devices reset. */
class QuecPureBtResetModel {
    var successList: List<QuecPureBtResetEnterModel>? = null
}
