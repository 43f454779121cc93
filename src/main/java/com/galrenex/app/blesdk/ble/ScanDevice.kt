package com.galrenex.app.blesdk.ble

/**
 * A device seen by a BLE scan: name, MAC, the vendor manufacturer data (prefixed with 51 55)
 * and the first two bytes of its service data.
 */
class ScanDevice(
    val name: String?,
    val mac: String?,
    @JvmField val manufacturer_specific_data: ByteArray
) {
    var customData: ByteArray? = null
}
