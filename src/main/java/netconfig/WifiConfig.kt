package netconfig

import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils
import com.galrenex.sdk.iot.channel.kit.chanel.bean.WifiAccount

/**
 * A row of a device's Wi-Fi list: the network, the password to use (the one last used with it),
 * the account set on the device, and whether the phone is on this network now.
 */
data class WifiConfig(
    val wifiInfo: DeviceUtils,
    var password: String = "",
    var wifiAccount: WifiAccount = WifiAccount(),
    val currentPhoneWifi: Boolean = false
) {
    fun getWifi(): DeviceUtils = wifiInfo

    fun isCurrentPhoneWifi(): Boolean = currentPhoneWifi
}
