/*
 * Checks and requests what pairing needs of the phone. The is* methods read state synchronously;
 * checkBluetooth and checkLocation answer at once when every permission is already held, and
 * otherwise add a view-less PermissionFragment to the activity. That fragment launches the system
 * request when it first starts, removes itself, and passes whether all permissions were granted to
 * the callback. Several public methods are plain aliases of another one.
 */
package app.pairing.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;


/** What pairing needs of the phone: Bluetooth, location and Wi-Fi on, and the permissions for them. */
public final class EnvChecker {
    private EnvChecker() {
    }

    /** Bluetooth permissions of this Android version. */
    static String[] bluetoothPermissions() {
        // Android 12 (API 31) made Bluetooth scan and connect runtime permissions in place of the
        // old Bluetooth and Bluetooth admin ones, so the set depends on the running version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    }

    /**
     * True only when every named permission is granted; the first refused one ends the loop, and
     * an empty list gives true.
     */
    static boolean granted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the Bluetooth permissions; the callback gets whether they are granted. */
    public static void checkBluetooth(Activity activity, QuecCallback<Boolean> callback) {
        request(activity, callback, bluetoothPermissions());
    }

    public static void checkBluetoothPermission(Activity activity, QuecCallback<Boolean> callback) {
        checkBluetooth(activity, callback);
    }

    /** Asks for the location permission; the callback gets whether it is granted. */
    public static void checkLocation(Activity activity, QuecCallback<Boolean> callback) {
        request(activity, callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void checkLocationPermission(Activity activity, QuecCallback<Boolean> callback) {
        checkLocation(activity, callback);
    }

    private static void request(Activity activity, QuecCallback<Boolean> callback, String... permissions) {
        // Already granted: the callback answers at once, with no dialog and no fragment.
        if (granted(activity, permissions)) {
            callback.onResult(new QuecResult<>(true, true));
            return;
        }
        // The permissions and callback are set on the fragment before it is added, and it launches
        // the request itself on start. The activity must be a FragmentActivity or the cast throws;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "quec_permission").commitAllowingStateLoss();
    }

    /** A view-less fragment that asks for permissions once and removes itself with the answer. */
    public static class PermissionFragment extends Fragment {
        String[] permissions;
        QuecCallback<Boolean> callback;
        private ActivityResultLauncher<String[]> launcher;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The launcher is registered in onCreate because an activity-result launcher must be
            // registered before the fragment is started.
            launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // An empty result, as when the request is cancelled, counts as not granted;
                // otherwise every permission must be true.
                boolean all = !result.isEmpty() && !result.containsValue(false);
                // The fragment removes itself before the callback runs, so each request leaves no
                // fragment behind.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                if (callback != null) {
                    callback.onResult(new QuecResult<>(true, all));
                }
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                // Permissions are cleared before launching so that a later onStart, such as on
                // return from the system dialog, does not ask again.
                String[] p = permissions;
                permissions = null;
                launcher.launch(p);
            }
        }
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // False when the phone has no Bluetooth service or no adapter.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothGranted(Context context) {
        return granted(context, bluetoothPermissions());
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // False when the location service is missing.
        return manager != null && manager.isLocationEnabled();
    }

    public static boolean isLocationGranted(Context context) {
        // Only fine location counts here, though checkLocation asks for both fine and coarse.
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Android 12's "nearby devices" permission; always held before it. */
    public static boolean isNearbyDevicesGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        return granted(context, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    public static boolean hasNearbyDevicesPermission(Context context) {
        return isNearbyDevicesGranted(context);
    }

    public static boolean isWifiEnabled(Context context) {
        // The Wi-Fi service is looked up through the application context; false when it is
        // missing.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }
}
