/*
 * Provisions Wi-Fi on devices one at a time inside a single coroutine on the main dispatcher.
 * startConfig and cancel share the job field, so starting again stops the run in progress. For
 * each device, configure scans for it by product and device key and subscribes to incoming
 * commands. It then connects, sends the credentials and waits for the Wi-Fi report, unsubscribing
 * and disconnecting in its finally block. Listeners hear didStartConfigDevice before each device
 * and didUpdateVerifyResult after it.
 */
package com.galrenex.sdk.smart.config.service

import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.sdk.smart.config.bean.QuecSmartConfigError
import com.galrenex.sdk.smart.config.client.WifiCommands
import com.galrenex.sdk.smart.config.utils.DeviceUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import listener.QuecDeviceConfigListener
import logging.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Gives bound devices a Wi-Fi network over BLE, one after the other: finds each by its keys,
 * connects, sends the credentials and waits for its report. Listeners hear each start and result.
 */
object QuecSmartConfigService {
    /**
     * Wait for the Wi-Fi report after the credentials are sent: 60,000 ms, one minute per device.
     */
    private const val REPORT_TIMEOUT_MS = 60_000L
    private val listeners = CopyOnWriteArrayList<QuecDeviceConfigListener>()
    /**
     * SupervisorJob keeps the scope usable after a run fails or is cancelled, so later startConfig
     * calls can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null

    fun setDeviceConfigListener(listener: QuecDeviceConfigListener) {
        // The contains check keeps one registration per listener, so no callback fires twice for
        // the same listener.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeDeviceConfigListener(listener: QuecDeviceConfigListener) {
        listeners.remove(listener)
    }

    fun startConfig(devices: List<QuecDeviceModel>, ssid: String, pwd: String) {
        cancel()
        job = scope.launch {
            for (device in devices) {
                // Iteration runs over a snapshot of the list, so adding or removing a listener
                // inside a callback does not disturb this loop.
                listeners.forEach { it.didStartConfigDevice(device) }
                val error = configure(device, ssid, pwd)
                // Success is error == null. A cancelled run throws out of configure, so the device
                // being worked on gets no result callback.
                listeners.forEach { it.didUpdateVerifyResult(device, error == null, error) }
            }
        }
    }

    private suspend fun configure(device: QuecDeviceModel, ssid: String, pwd: String): QuecSmartConfigError? {
        val pk = device.productKey
        val dk = device.deviceKey
        // If the scan finds nothing before fetchBindInfo times out, the device fails as
        // DeviceNotFound before any subscription or connection is made.
        val found = DeviceUtils.fetchBindInfo(pk, dk) ?: return QuecSmartConfigError.DeviceNotFound
        val client = QuecBleSdkImpl.convertDevice(found)
        val report = CompletableDeferred<QuecTtlvCommandModel>()
        // The subscription is made before connecting, so a report that arrives right after
        // sendWifi is not missed; only the first matching report completes the deferred.
        val subscription = QuecBleSdkImpl.addCommandListener { p, d, data ->
            if (p == pk && d == dk && data.cmd == WifiCommands.CMD_WIFI_REPORT) report.complete(data)
        }
        return try {
            client.connect()
            WifiCommands.sendWifi(client, ssid, pwd)
            // This early return still runs the finally block, so a timeout also releases the
            // subscription and the connection.
            val reply = withTimeoutOrNull(REPORT_TIMEOUT_MS) { report.await() } ?: return QuecSmartConfigError.Timeout
            // When reportError gives null for the report, the result is null, meaning success;
            // otherwise its value is mapped through QuecSmartConfigError.of.
            WifiCommands.reportError(reply)?.let { QuecSmartConfigError.of(it) }
        } catch (e: CancellationException) {
            // Rethrown so that cancel() ends the loop instead of being counted as ConnectFail.
            throw e
        } catch (e: Exception) {
            Logger.e("QuecSmartConfigService", e)
            QuecSmartConfigError.ConnectFail
        } finally {
            subscription.remove()
            // A failing disconnect is only logged, so it cannot replace the result already chosen
            // above.
            try {
                client.disconnect()
            } catch (e: Exception) {
                Logger.e("QuecSmartConfigService", e)
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
