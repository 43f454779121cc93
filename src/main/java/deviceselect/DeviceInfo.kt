package deviceselect

/**
 * The device of an automation condition or action.
 */
data class DeviceInfo(val name: String?, val icon: String?, val productKey: String?, val deviceKey: String?)
