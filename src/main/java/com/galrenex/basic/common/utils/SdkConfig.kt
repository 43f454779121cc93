package com.galrenex.basic.common.utils

/** SDK-wide settings. */
object SdkConfig {
    private var scanTimeoutSeconds = 120

    /** The background BLE channel may connect to bound devices. */
    @JvmStatic
    var enableBleConnect = false

    /** How long a scan-and-pair run may take, in seconds. */
    @JvmStatic
    fun scanTimeout(): Int = scanTimeoutSeconds

    @JvmStatic
    fun setScanTimeout(seconds: Int) {
        scanTimeoutSeconds = seconds
    }
}
