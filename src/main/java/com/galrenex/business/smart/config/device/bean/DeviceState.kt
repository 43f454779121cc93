package com.galrenex.business.smart.config.device.bean

import com.galrenex.sdk.smart.config.api.bean.DeviceBean

/** A row of the Matter pairing queue: its list position, its device and whether it has ended. */
class DeviceState {
    var position: Int = 0
    var deviceBean: DeviceBean? = null
    var isEnd: Boolean = false
}
