package pairingapi

import android.content.Context
import app.pairing.callback.PairingListener
import model.BleDevice

/** The SDK's BLE scan-and-pair service: scan for new devices, pair the chosen ones, report by listener. */
interface PairingService {
    fun init(context: Context)
    fun startScan(productKey: String?, deviceKey: String?)
    fun stopScan()
    fun startPairingByDevices(devices: List<BleDevice>?, wifiName: String?, wifiPwd: String?)
    fun addListener(listener: PairingListener?)
    fun removeListener(listener: PairingListener?)
    fun onBleClose()
    fun cancelAllDevicePairing()
}
