package com.galrenex.sdk.smart.config.api.bean

import com.galrenex.sdk.matter.discovery.DeviceInfo
import java.io.Serializable
import java.util.UUID

/**
 * A device being added, as the add, Matter and edit screens hand it on (in bundles, so
 * Serializable). Bind states of the Matter flow: 101 queued, 102 bind, 103 connect, 104 connected,
 * 105 commission, 106 commissioned, 107 polling the cloud, 108-110 failed, 111 bound.
 */
class DeviceBean : Serializable {
    /** Key of this device's timer in ConfigTimerManager. */
    val tag: String = UUID.randomUUID().toString()
    var productKey: String? = null
    var deviceKey: String? = null
    var name: String? = null
    var isRequest: Boolean = false
    var deviceImage: String? = null
    var deviceBindModel: Int = 0
    var deviceBindState: Int = 0
    var deviceBindPreState: Int = 0
    var messageType: Int = 0
    var message: String? = null
    var bindingCode: String? = null
    @Transient
    var deviceInfo: DeviceInfo? = null
    var bindingTiming: Int = 0
    var progress: Int = 0
    var nodeId: Long = 0
    var deviceType: Int = 0
    var discriminator: Int = 0
    var matterVendorId: Int = 0
    var matterProductId: Int = 0
    var matterVersion: String? = null
    var fabricId: Long = 0
    @get:JvmName("getIsNative") @set:JvmName("setIsNative")
    var isNative: Int = 0
    var deviceTypeId: String? = null

}
