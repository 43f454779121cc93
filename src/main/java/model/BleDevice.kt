package model

import bledevice.DeviceConnection

/**
 * A device found by the BLE scan, as the pairing screens and the pairing service share it: the
 * scanned connection and what the cloud says of its product. Callers reach the device's own fields
 * as [device], [deviceInfo] or [deviceBean]; all three are this object.
 */
class BleDevice(
    val connection: DeviceConnection,
    var name: String?,
    var productLogo: String?,
    var productName: String?,
    var bindingMode: Int
) {
    var isActiveBluetooth: Boolean = false
    var isWifiSkipped: Boolean = false
    /** Set when the user renamed the device before pairing; the cloud's product name is then not applied. */
    var customName: String? = null

    val device: BleDevice get() = this
    val deviceInfo: BleDevice get() = this
    val deviceBean: BleDevice get() = this

    val deviceId: String get() = connection.mac
    val productKey: String get() = connection.productKey
    val deviceKey: String get() = connection.deviceKey
    val deviceName: String get() = customName ?: name ?: connection.name
    val deviceType: Int get() = connection.bindingType
    val iconUrl: String? get() = productLogo
    val isExistingDevice: Boolean get() = connection.isBound
    val versionInfo: VersionInfo get() = VersionInfo(connection.version, connection.capabilitiesBitmask)

    fun pk(): String = productKey
    fun dk(): String = deviceKey
    fun capabilitiesBitmask(): Int = connection.capabilitiesBitmask
    fun hasCustomName(): Boolean = customName != null

    class VersionInfo(val version: String, val bitmask: Int)

    override fun toString() = "BleDevice($deviceId, $productKey, $deviceKey, $name)"
}
