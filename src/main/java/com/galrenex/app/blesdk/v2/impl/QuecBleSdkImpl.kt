/*
 * Wraps a multi-connection BLE service in a singleton that scans for devices, builds clients and
 * fans incoming data out to registered callbacks. Each scan result goes to ScanCallback, which
 * turns it into a DeviceConnection and passes accepted ones to the caller. On a BleScanException
 * with a short suggested wait, ScanCallback schedules a repeat of the same scan and stores it in
 * pendingScanStop, so a later scan or stop can cancel it. Three listener lists receive command,
 * transparent and connection events that other code pushes in through the dispatch methods. init
 * hands the service its context once.
 */
package com.galrenex.app.blesdk.v2.impl

import com.polidea.rxandroidble2.exceptions.BleScanException
import android.content.Context
import app.brirovex.DeviceScanner
import app.brirovex.FileTransfer
import app.brirovex.TtlvCommander
import bleconfig.BleUuids
import bledevice.DeviceConnection
import ble.multiconnect.MultiConnectionBleServiceImpl as MultiConnectionBleService
import multiconnect.ScanListener
import com.galrenex.app.blesdk.ble.ScanDevice
import com.galrenex.basic.common.entity.QuecDisposable
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvTransparentModel
import java.util.concurrent.CopyOnWriteArrayList

internal object QuecBleSdkImpl : DeviceScanner {
    /**
     * Holds the delayed retry task scheduled by ScanCallback.onError, not a stop task; null when
     * no retry is waiting.
     */
    private var pendingScanStop: Runnable? = null

    /**
     * Copy-on-write lists let dispatch iterate a snapshot, so a listener may add or dispose
     * listeners while being called without breaking the loop.
     */
    private val commandListeners = CopyOnWriteArrayList<(pk: String, dk: String, command: QuecTtlvCommandModel) -> Unit>()
    private val transparentListeners = CopyOnWriteArrayList<(pk: String, dk: String, transparent: QuecTtlvTransparentModel) -> Unit>()
    private val connectionListeners = CopyOnWriteArrayList<(pk: String, dk: String, connected: Boolean) -> Unit>()

    /**
     * Only the first call passes the context on; later calls just log and return.
     */
    fun init(context: Context) {
        BleLog.i("init")
        if (this.initialized) {
            return
        }
        this.initialized = true

        MultiConnectionBleService.getInstance().withContext(context)
    }

    /**
     * Interface entry point: scans with fallback decoding turned off.
     */
    override fun scanDevice(callback: (device: DeviceConnection) -> Unit, errorCallback: ((error: Throwable) -> Unit)?, pk: String?, dk: String?) {
        this.scanDevice(callback, errorCallback, pk, dk, false)
    }

    fun scanDevice(callback: (device: DeviceConnection) -> Unit, errorCallback: ((error: Throwable) -> Unit)?, pk: String?, dk: String?, allowFallback: Boolean) {
        BleLog.i("scanDevice")
        // A retry left over from an earlier failed scan is cancelled first, so it cannot start a
        // second, overlapping scan.
        this.pendingScanStop?.let {
            ThreadUtils.cancel(it)
            this.pendingScanStop = null
        }
        // ScanCallback keeps the original arguments so a retry repeats exactly this scan.
        MultiConnectionBleService.getInstance().scan(pk, DkUtils.convert(dk), ScanCallback(callback, allowFallback, errorCallback, pk, dk))
    }

    fun stopScan() {
        BleLog.i("stopScanDevice")
        // Cancelling here keeps a scheduled retry from restarting scanning after the caller asked
        // to stop.
        this.pendingScanStop?.let {
            ThreadUtils.cancel(it)
            this.pendingScanStop = null
        }
        MultiConnectionBleService.getInstance().stopScan()
    }

    fun createBleClient(bleClient: TtlvCommander): FileTransfer {
        return FileSender(bleClient)
    }

    fun convertDevice(device: DeviceConnection): TtlvCommander {
        // The client talks to the device's MAC over the shared data characteristic UUID and
        // carries pk and dk for identification.
        return BleClient(device.mac, BleUuids.dataCharacterUuid, device.pk, device.dk)
    }

    /**
     * The returned disposable removes this exact lambda; registering the same lambda twice makes
     * it fire twice, and one dispose removes only one copy.
     */
    fun addCommandListener(listener: (pk: String, dk: String, bleCommand: QuecTtlvCommandModel) -> Unit): QuecDisposable {
        this.commandListeners.add(listener)
        return QuecDisposable { this.removeCommandListener(listener) }
    }

    private fun removeCommandListener(listener: (pk: String, dk: String, bleCommand: QuecTtlvCommandModel) -> Unit) {
        this.commandListeners.remove(listener)
    }

    fun addTransparentListener(listener: (pk: String, dk: String, bleTransparent: QuecTtlvTransparentModel) -> Unit): QuecDisposable {
        this.transparentListeners.add(listener)
        return QuecDisposable { this.removeTransparentListener(listener) }
    }

    private fun removeTransparentListener(listener: (pk: String, dk: String, bleTransparent: QuecTtlvTransparentModel) -> Unit) {
        this.transparentListeners.remove(listener)
    }

    fun addConnectionListener(listener: (pk: String, dk: String, connected: Boolean) -> Unit): QuecDisposable {
        this.connectionListeners.add(listener)
        return QuecDisposable { this.removeConnectionListener(listener) }
    }

    private fun removeConnectionListener(listener: (pk: String, dk: String, connected: Boolean) -> Unit) {
        this.connectionListeners.remove(listener)
    }

    fun dispatchConnectionState(pk: String, dk: String, connected: Boolean) {
        // Listeners run synchronously on the caller's thread; if one throws, the rest are not
        // called.
        this.connectionListeners.forEach { it(pk, dk, connected) }
    }

    fun dispatchCommandData(pk: String, dk: String, data: QuecTtlvCommandModel) {
        // Command 28728 is not forwarded to listeners
        if (data.cmd == 28728) {
            return
        }

        this.commandListeners.forEach { it(pk, dk, data) }
    }

    fun dispatchTransparentData(pk: String, dk: String, data: QuecTtlvTransparentModel) {
        this.transparentListeners.forEach { it(pk, dk, data) }
    }

    /**
     * Carries the original scan arguments so onError can repeat the same scan.
     */
    private class ScanCallback(private val callback: (device: DeviceConnection) -> Unit, private val allowFallback: Boolean, private val errorCallback: ((error: Throwable) -> Unit)?, private val pk: String?, private val dk: String?) : ScanListener {
        override fun onError(throwable: Throwable) {
            BleLog.i("scan fail: $throwable")
            if (throwable is BleScanException) {
                throwable.retryDateSuggestion?.time?.let {
                    // Retry automatically when the suggested wait is under a minute
                    val delay = (it - System.currentTimeMillis()) + 1000
                    if (delay in 1..59999) {
                        BleLog.i("scan fail, wait time: $delay")
                        // Stored on the singleton so scanDevice or stopScan can cancel it;
                        // errorCallback is not called when a retry is scheduled.
                        QuecBleSdkImpl.pendingScanStop = ThreadUtils.postDelayed(delay) { retryScan(this.callback, this.errorCallback, this.pk, this.dk, this.allowFallback) }
                        return
                    }
                }
            }

            this.errorCallback?.invoke(throwable)
        }

        override fun onFound(scanDevice: ScanDevice?) {
            // Results without a name are dropped silently.
            if (scanDevice?.name == null) {
                return
            }
            val device = DeviceConnection.create(scanDevice.name, scanDevice.mac, scanDevice.manufacturer_specific_data, scanDevice.customData)
            // A device that decodes with another vendor is dropped, because fallback below only
            // runs when normal decoding returns null.
            if (device != null && device.vendor == "QUEC") {
                this.callback(device)
                return
            }

            if (this.allowFallback && device == null) {
                val fallbackDevice = DeviceConnection.createFallback(scanDevice.name, scanDevice.mac, scanDevice.manufacturer_specific_data)
                if (fallbackDevice != null) {
                    this.callback(fallbackDevice)
                }
            }
        }

        private fun retryScan(callback: (device: DeviceConnection) -> Unit, errorCallback: ((error: Throwable) -> Unit)?, pk: String?, dk: String?, allowFallback: Boolean) {
            BleLog.i("retry scan")
            // Goes through scanDevice, which clears pendingScanStop before scanning again.
            QuecBleSdkImpl.scanDevice(callback, errorCallback, pk, dk, allowFallback)
        }
    }

    private var initialized = false
}
