/*
 * Reads the switch states without needing a caller's context: location through BleConnectHelper
 * with the application instance, Bluetooth through the default adapter.
 */
package app.ble.setup;

import android.bluetooth.BluetoothAdapter;

import com.galrenex.basic.common.base.QuecBaseApp;

/** Whether the phone's location and Bluetooth are switched on. */
public final class LocationUtils {
    private LocationUtils() {
    }

    public static boolean isLocationEnabled() {
        return BleConnectHelper.isLocationEnabled(QuecBaseApp.getInstance());
    }

    public static boolean isBluetoothEnabled() {
        // A phone with no adapter counts as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
