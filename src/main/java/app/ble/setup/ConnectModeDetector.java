package app.ble.setup;

import android.content.Context;

/**
 * What stands before a BLE connect: 1 location is off or not permitted, 2 Bluetooth is off or not
 * permitted, 0 nothing.
 */
public class ConnectModeDetector {
    public int detectMode(Context context) {
        if (!BleConnectHelper.isLocationEnabled(context) || !BleConnectHelper.hasLocationPermission(context)) {
            return 1;
        }
        if (!LocationUtils.isBluetoothEnabled() || !BleConnectHelper.hasBlePermissions(context)) {
            return 2;
        }
        return 0;
    }
}
