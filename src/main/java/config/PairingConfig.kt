package config

/** Settings of a BLE pairing run: its time-out (seconds) and the pairing modes. */
object PairingConfig {
    /** The device gets Wi-Fi credentials and binds through the cloud. */
    private const val MODE_WIFI = 1
    /** The device stays on BLE and is bound by the app. */
    private const val MODE_BLE = 2

    private var timeoutSeconds = 120

    @JvmStatic
    fun setTimeout(seconds: Int) {
        timeoutSeconds = seconds
    }

    @JvmStatic
    fun timeout(): Int = timeoutSeconds

    @JvmStatic
    fun bleMode(): Int = MODE_BLE

    @JvmStatic
    fun defaultMode(): Int = MODE_WIFI
}
