/*
 * Reads the active network from ConnectivityManager and reports whether it is connected. The
 * result is given either directly or, through getCurrentNetworkStatus, posted to the UI thread.
 */
package com.galrenex.oem.config.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrenex.basic.common.utils.ThreadUtils;

/**
 * Whether the phone is online, reported on the main thread.
 */
public final class NetworkUtil {

    /** Receives the network state. */
    public interface NetworkStatusCallback {
        void onResult(boolean online);
    }

    private NetworkUtil() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void getCurrentNetworkStatus(NetworkStatusCallback callback, Context context) {
        // The state is read on the calling thread and only the result is posted. The callback
        // therefore sees the state at call time, not when it runs.
        boolean online = isOnline(context);
        ThreadUtils.runOnUiThread(() -> callback.onResult(online));
    }
}
