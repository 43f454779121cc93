package com.galrenex.sdk.smart.config.manager

import android.widget.Toast
import bledevice.DeviceConnection
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.sdk.smart.config.R

/**
 * The "new device nearby" tip of the pairing service: one short notice per device found during a
 * scan, withdrawn when pairing starts or is cancelled.
 */
internal object BluetoothTipPopup {
    private val shown = HashSet<String>()
    private var toast: Toast? = null

    fun show(device: DeviceConnection) {
        if (device.isBound || !shown.add(device.mac)) return
        ThreadUtils.runOnUiThread {
            toast?.cancel()
            val app = QuecBaseApp.getInstance()
            toast = Toast.makeText(app, app.getString(R.string.quec_new_device) + " " + device.name, Toast.LENGTH_SHORT)
                .also { it.show() }
        }
    }

    fun dismiss() {
        shown.clear()
        ThreadUtils.runOnUiThread {
            toast?.cancel()
            toast = null
        }
    }
}
