package category

/**
 * A product to add by hand: its key, its reset guidance, its network way ("1" Wi-Fi and BLE,
 * "5" BLE only, other: by code) and whether it advertises over BLE by itself.
 */
class RightItem {
    var productKey: String? = null
    var productName: String? = null
    var productLogo: String? = null
    var guidanceId: String? = null
    var netWay: String? = null
    var activeBluetooth: Boolean? = null
}
