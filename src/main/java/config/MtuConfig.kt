package config

/**
 * Whether BleClient asks the device for a larger MTU on connect, and which.
 */
object MtuConfig {
    @JvmStatic
    var enabled: Boolean = true

    @JvmStatic
    var mtu: Int = 247
}
