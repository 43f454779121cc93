@file:JvmName("DeviceConnectionFields")

package model

import bledevice.DeviceConnection

/*
 * What the pairing code reads of a scanned advertisement, in its own words. The advertisement
 * carries only the bound flag of its state: a device is never blocked, and any unbound device may
 * be added.
 */
val DeviceConnection.productKey: String get() = pk
val DeviceConnection.deviceKey: String get() = dk
val DeviceConnection.isBound: Boolean get() = extra.isBound
val DeviceConnection.advData: ByteArray get() = (name + mac + pk).toByteArray()
val DeviceConnection.bindingType: Int get() = 0
val DeviceConnection.bleFlag: String get() = "1"
val DeviceConnection.isBlocked: Boolean get() = false
val DeviceConnection.isAddAllowed: Boolean get() = !extra.isBound
val DeviceConnection.version: String get() = extra.version.toString()
val DeviceConnection.capabilitiesBitmask: Int get() = 0
