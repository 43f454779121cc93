/*
 * Polls connectivity to drive IoT channel recovery: start arms a 30-second timer on a main-looper
 * Handler, and when it fires NetworkMonitor is asked to check the network with networkCallback.
 * onNetworkChanged compares each result with the connected flag, restoring channels on an
 * offline-to-online change and calling listener.onDisconnect on an online-to-offline change. Each
 * result re-arms the timer, so the loop only continues while each check calls back.
 */
package app.iot.network

import android.os.Handler
import android.os.Looper
import android.os.Message
import logging.Logger
import app.mqtt.MqttListener
import app.network.NetworkMonitor
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.sdk.iot.channel.kit.IotChannelManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 每 30 秒检测一次网络状态：网络恢复时重连 IOT 通道，断网时通知 listener
 */
class WsConnectChangeDetector(
    private val listener: MqttListener
) {
    companion object {
        private const val MSG_DETECTED_IOT_CHANNEL_CODE = 200
    }

    private val TAG: String = "WsConnectChangeDetector"

    private var started = false

    private val handler = TimeoutHandler()

    private val connected = AtomicBoolean(true)


    private val networkCallback = NetworkMonitor.Callback(::onNetworkChanged)


    /**
     * connected starts true, so the first online report restores nothing; onDisconnect fires once
     * per transition to offline, not on every offline report.
     */
    private fun onNetworkChanged(isOnline: Boolean) {
        if (isOnline) {
            Logger.w(TAG, "network state  $isOnline")
            if (!connected.get()) {
                Logger.w(TAG, "iotChannelKit reconnect")
                IotChannelManager.getInstance().restoreChannels(QuecBaseApp.getInstance())
            }
            connected.set(true)
        } else {
            Logger.w(TAG, "network state  $isOnline")
            if (connected.get()) {
                connected.set(false)
                listener.onDisconnect()
            }
        }
        scheduleDetection()
    }

    /**
     * Only the first call arms the timer; later calls do nothing.
     */
    fun start() {
        if (!started) {
            started = true
            scheduleDetection()
        }
    }

    private fun registerCallback() {
        NetworkMonitor.checkNetworkState(networkCallback)
    }

    private fun scheduleDetection() {
        Logger.w(TAG, "startDetected")
        // Dropping any pending message first keeps at most one check queued, so each call restarts
        // the 30 000 ms delay instead of stacking checks.
        handler.removeMessages(MSG_DETECTED_IOT_CHANNEL_CODE)
        val message = handler.obtainMessage().apply {
            what = MSG_DETECTED_IOT_CHANNEL_CODE
        }
        handler.sendMessageDelayed(message, 1000 * 30)
    }

    /**
     * Inner so it can call registerCallback; messages run on the main thread.
     */
    inner class TimeoutHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            when (message.what) {
                MSG_DETECTED_IOT_CHANNEL_CODE -> {
                    registerCallback()
                }
            }
        }
    }

}
