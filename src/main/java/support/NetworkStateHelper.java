/*
 * Reports connectivity from the single active network. isConnected requires that network to exist,
 * to be connected and to have the asked type, so while Wi-Fi is active isMobileConnected answers
 * false even if mobile data is also up.
 */
package support;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the phone is on Wi-Fi, on mobile data, and whether Bluetooth is on.
 */
public final class NetworkStateHelper {
    private NetworkStateHelper() {
    }

    /**
     * A null context or a missing ConnectivityManager counts as not connected.
     */
    private static boolean isConnected(Context context, int type) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isBleEnabled(Context context) {
        // Uses the default adapter, so the context is unused; a phone without Bluetooth gives
        // false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
