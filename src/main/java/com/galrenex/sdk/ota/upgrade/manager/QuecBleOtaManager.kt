package com.galrenex.sdk.ota.upgrade.manager

import app.brirovex.FileTransfer.TransferSpeed

/** The transfer speed that BLE OTA asks of devices that support it. */
object QuecBleOtaManager {
    private val mode = TransferSpeed.NORMAL

    fun getMode(): TransferSpeed = mode
}
