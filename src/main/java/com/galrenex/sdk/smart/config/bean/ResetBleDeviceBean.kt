/*
 * Pairs a DeviceConnection with a mutable isReset flag that starts false.
 */
package com.galrenex.sdk.smart.config.bean

import bledevice.DeviceConnection

data class ResetBleDeviceBean(
    val bleDevice: DeviceConnection,
    var isReset: Boolean = false
)
