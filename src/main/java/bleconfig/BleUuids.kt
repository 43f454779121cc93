package bleconfig

/**
 * GATT characteristic the TTLV session writes to and gets notifications from.
 */
object BleUuids {
    var dataCharacterUuid: String = "00009c41-0000-1000-8000-00805f9b34fb"
}
