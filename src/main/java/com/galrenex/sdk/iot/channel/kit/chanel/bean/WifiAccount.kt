package com.galrenex.sdk.iot.channel.kit.chanel.bean

/** The Wi-Fi account a device is set to join. */
class WifiAccount {
    var ssid: String = ""
}
