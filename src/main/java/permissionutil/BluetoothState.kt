/*
 * True only when a default Bluetooth adapter exists and is switched on.
 */
package permissionutil

import android.bluetooth.BluetoothAdapter

/**
 * The phone's Bluetooth switch.
 */
object BluetoothState {
    @JvmStatic
    fun isEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
}
