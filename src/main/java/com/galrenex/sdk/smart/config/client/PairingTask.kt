/*
 * Wraps one RunPairDeviceClient so a pairing sends at most one report to the listeners, whether it
 * finishes through run() or is ended early by failWith().
 */
package com.galrenex.sdk.smart.config.client

import app.pairing.callback.PairingListener
import model.BleDevice
import model.PairError
import java.util.concurrent.CopyOnWriteArrayList

/** One device's pairing run in the pairing service's queue; it reports to the listeners. */
class PairingTask(
    val bleDevice: BleDevice,
    timeout: Int,
    wifiName: String?,
    wifiPwd: String?,
    pairingMode: Int,
    val attempt: Int,
    private val listeners: CopyOnWriteArrayList<PairingListener>
) {
    private val client = RunPairDeviceClient(bleDevice, timeout, wifiName, wifiPwd, pairingMode, listeners)
    @Volatile
    private var reported = false

    /** Runs the pairing to its end and reports the result once. */
    suspend fun run() {
        val error = client.run()
        report(error)
    }

    fun isConnected(): Boolean = client.isConnected()

    fun failWith(type: PairError.ErrorType) {
        report(PairError(type))
    }

    fun cancel() {
        client.cancelReason = PairError(PairError.ErrorType.QUEC_PAIRING_BLE_CONNECTED_FAIL)
    }

    private fun report(error: PairError) {
        // The flag is checked and set under the lock so that run() and failWith() on different
        // threads cannot both report; the listener calls stay outside the lock.
        synchronized(this) {
            if (reported) return
            reported = true
        }
        val success = error.type == PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_SUCCESS
        // On success the listeners get progress 1f before onResult; a failure gets onResult only.
        if (success) listeners.forEach { it.onProgress(bleDevice, 1f) }
        listeners.forEach { it.onResult(bleDevice, success, error) }
    }
}
