package operation

/** A device's status in its OTA plan, as the cloud gives it in QuecOtaInfo.deviceStatus. */
enum class DeviceStatus(val value: Int) {
    NOT_UPGRADE(0),
}
