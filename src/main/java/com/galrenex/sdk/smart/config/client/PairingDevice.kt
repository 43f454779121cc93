package com.galrenex.sdk.smart.config.client

import model.BleDevice

/** A device being paired, as the cloud binding sees it: its name, its BLE device and its family. */
interface PairingDevice {
    fun deviceInfo(): Info
    fun fid(): String?

    interface Info {
        fun deviceName(): String
        fun bleDevice(): BleDevice
        fun updateProductLogo(logo: String)
        fun updateNavigationName(name: String)
        fun updateBindingMode(mode: Int)
    }
}
