/*
 * Answers through the callback, right away on the calling thread, whether the active network is
 * connected; a missing connectivity service or no active network counts as offline.
 */
package com.galrenex.basic.common.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the phone is online (it has a connected network).
 */
public final class NetworkUtils {
    public interface OnlineCallback {
        void onResult(boolean isOnline);
    }

    private NetworkUtils() {
    }

    public static void checkOnline(OnlineCallback callback, Application application) {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        callback.onResult(info != null && info.isConnected());
    }
}
