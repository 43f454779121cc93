/*
 * Reports connectivity once and synchronously: the callback runs on the caller's thread before
 * checkNetworkState returns, and no listener is left registered.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrenex.basic.common.base.QuecBaseApp;

/**
 * One look at whether the phone is online now.
 */
public final class NetworkMonitor {
    public interface Callback {
        void onResult(boolean online);
    }

    private NetworkMonitor() {
    }

    public static void checkNetworkState(Callback callback) {
        ConnectivityManager cm = (ConnectivityManager) QuecBaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, so the
        // callback gets false instead of the call throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        callback.onResult(info != null && info.isConnected());
    }
}
