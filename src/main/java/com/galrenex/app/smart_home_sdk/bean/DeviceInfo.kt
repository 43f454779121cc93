package com.galrenex.app.smart_home_sdk.bean

import java.io.Serializable

/** One device's editable settings after adding: name, common flag and room (old and new). */
class DeviceInfo : Serializable {
    var fid: String? = null
    var dk: String? = null
    var pk: String? = null
    var deviceName: String? = null
    var isCommonUsed: Boolean = false
    var type: Int = 0
    var oldFrid: String? = null
    var newFrid: String? = null
    var shareCode: String? = null
}
