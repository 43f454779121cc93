package com.galrenex.business.smart.config.device.bean

import java.io.Serializable

/** A device whose name, room or common flag the cloud refused to save, with the reason. */
class FailureDevice : Serializable {
    var fid: String? = null
    var pk: String? = null
    var dk: String? = null
    var deviceName: String? = null
    @get:JvmName("getIsCommonUsed") @set:JvmName("setIsCommonUsed")
    var isCommonUsed: Boolean = false
    var oldFrid: String? = null
    var newFrid: String? = null
    var share: String? = null
    var msg: String? = null
}
