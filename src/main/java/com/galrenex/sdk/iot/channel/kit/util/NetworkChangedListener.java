/*
 * Keeps one app-wide receiver that turns Bluetooth state broadcasts and connectivity broadcasts
 * into numeric state codes for a single Callback. For connectivity, it compares the current Wi-Fi
 * and mobile state with the last state it stored and reports only the kind that changed, so a
 * broadcast that changes nothing reports nothing. register must be called first: it sets the
 * callback, stores the starting state and registers the receiver.
 */
package com.galrenex.sdk.iot.channel.kit.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import support.NetworkStateHelper;

/**
 * 监听 Wi-Fi、蓝牙、移动网络的开关，把变化报成状态码：1/2 Wi-Fi 连上/断开，3/4 蓝牙打开/关闭，
 * 5/6 移动网络连上/断开。
 */
public final class NetworkChangedListener {
    public interface Callback {
        void onNetworkChanged(int state);
    }

    private static final NetworkChangedListener INSTANCE = new NetworkChangedListener();

    private Callback callback;
    /**
     * Null until register stores a state. A null state counts as changed, so the next broadcast
     * reports it.
     */
    private Boolean wifi;
    private Boolean mobile;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    notify(3);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    notify(4);
                }
                // Returns here so a Bluetooth broadcast does not also re-check the Wi-Fi and
                // mobile state.
                return;
            }
            boolean wifiNow = NetworkStateHelper.isWifiConnected(context);
            boolean mobileNow = NetworkStateHelper.isMobileConnected(context);
            if (wifi == null || wifi != wifiNow) {
                wifi = wifiNow;
                notify(wifiNow ? 1 : 2);
            }
            if (mobile == null || mobile != mobileNow) {
                mobile = mobileNow;
                notify(mobileNow ? 5 : 6);
            }
        }

        private void notify(int state) {
            // Copied into a local so that the null check and the call see the same callback.
            Callback current = callback;
            if (current != null) {
                current.onNetworkChanged(state);
            }
        }
    };

    private NetworkChangedListener() {
    }

    public static NetworkChangedListener getInstance() {
        return INSTANCE;
    }

    public void register(Context context, Callback callback) {
        this.callback = callback;
        // Registering on the application context keeps the receiver from holding on to the
        // caller's activity.
        Context app = context.getApplicationContext();
        // Storing the present state here means a broadcast that arrives right after registering
        // reports only states that differ from it.
        wifi = NetworkStateHelper.isWifiConnected(app);
        mobile = NetworkStateHelper.isMobileConnected(app);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        app.registerReceiver(receiver, filter);
    }
}
