package smartconfig

import model.BleDevice
import pairingapi.PairingService

/** The pairing service in the words the app's DeviceRepository uses. */
interface SmartConfigManager : PairingService {
    /** Scans for new devices; empty keys scan for any product. */
    fun startSmartConfig(productKey: String, deviceKey: String) =
        startScan(productKey.ifEmpty { null }, deviceKey.ifEmpty { null })

    /** Pairs these scanned devices with the Wi-Fi network ssid / password. */
    fun scanDevices(devices: List<BleDevice>?, ssid: String?, password: String?) =
        startPairingByDevices(devices, ssid, password)

    fun stopSmartConfig() = cancelAllDevicePairing()

    /** Ends what the released listener was following: all pairings still running. */
    fun releaseListener() = cancelAllDevicePairing()
}
