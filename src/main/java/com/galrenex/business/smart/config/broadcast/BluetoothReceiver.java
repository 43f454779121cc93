/*
 * Turns the system Bluetooth state-change broadcast into a call on one listener: 1 when the
 * adapter is on, 0 when it is off. Other actions, intermediate states and any broadcast that
 * arrives before a listener is set are ignored, and only the newest listener gets calls.
 */
package com.galrenex.business.smart.config.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bluetooth.OnBleChangeStateListener;

/** Tells the pairing screens when Bluetooth is switched on (1) or off (0). */
public class BluetoothReceiver extends BroadcastReceiver {
    private OnBleChangeStateListener listener;

    public void setOnBleChangeStateListener(OnBleChangeStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning early when no listener is set avoids a null call, and the action check drops
        // any other broadcast that reaches this receiver.
        if (listener == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // ERROR is the fallback when the extra is missing; it matches neither branch below, so
        // such an intent is ignored.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // STATE_TURNING_ON and STATE_TURNING_OFF fall through both checks, so the listener hears
        // only settled states.
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onBleStateChanged(1);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.onBleStateChanged(0);
        }
    }
}
