/*
 * Turns the system's Bluetooth state broadcast into 1 for on and 0 for off and passes it to the
 * single listener set; other actions and the turning-on and turning-off states are ignored.
 */
package com.galrenex.business.panel.broadcast

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Bluetooth switched on or off while a panel shows: 1 turned on, 0 turned off.
 */
class PanelBluetoothReceiver : BroadcastReceiver() {
    /**
     * Stays null until set, and broadcasts received before then are dropped.
     */
    private var listener: ((Int) -> Unit)? = null

    fun setOnBleChangeStateListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        // A missing extra reads as ERROR and matches no branch.
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> listener?.invoke(1)
            BluetoothAdapter.STATE_OFF -> listener?.invoke(0)
        }
    }
}
