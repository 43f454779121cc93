package com.galrenex.basic.common.utils

/** SDK-wide settings. */
object SdkConfig {
    private var scanTimeoutSeconds = 120

    /** Set once the background BLE channel manager runs. */
    var enableBleConnect = false

    /** How long a scan-and-pair run may take, in seconds. */
    @JvmStatic
    fun scanTimeout(): Int = scanTimeoutSeconds

    @JvmStatic
    fun setScanTimeout(seconds: Int) {
        scanTimeoutSeconds = seconds
    }
}
