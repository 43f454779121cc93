/*
 * Keeps one CountDownTimer per device tag in a map: addTimer registers it, start, cancel and
 * getTimer act on it by device, and clearTimer cancels then forgets it.
 */
package app.smartconfig

import android.os.CountDownTimer
import com.galrenex.sdk.smart.config.api.bean.DeviceBean
import logging.Logger

object ConfigTimerManager {
    private val timers = HashMap<String, CountDownTimer>()

    /**
     * A null bean maps to the empty-string key, so get, start and cancel with null look up that
     * key, while add and remove ignore null.
     */
    private fun getTimerKey(deviceBean: DeviceBean?): String {
        return if (deviceBean != null) {
            deviceBean.tag
        } else {
            ""
        }
    }

    private fun logDebug(message: String) {
        Logger.debug("QuecConfigTimerManager", message)
    }

    private fun removeTimer(deviceBean: DeviceBean?) {
        logDebug("removeTimer: " + deviceBean?.tag)
        if (deviceBean == null) {
            return
        }

        val key = getTimerKey(deviceBean)
        if (timers.containsKey(key)) {
            timers.remove(key)
        }
    }

    fun cancelTimer(deviceBean: DeviceBean?) {
        timers[getTimerKey(deviceBean)]?.cancel()
    }

    fun addTimer(deviceBean: DeviceBean?, timer: CountDownTimer) {
        logDebug("addTimer: " + deviceBean?.tag)
        if (deviceBean == null) {
            return
        }

        val key = getTimerKey(deviceBean)
        // An existing entry for the same tag is dropped from the map without being cancelled
        // before the new timer takes its place.
        if (timers.containsKey(key)) {
            removeTimer(deviceBean)
        }
        timers[key] = timer
    }

    fun getTimer(deviceBean: DeviceBean?): CountDownTimer? {
        logDebug("getTimer: " + deviceBean?.tag)
        return timers[getTimerKey(deviceBean)]
    }

    fun startTimer(deviceBean: DeviceBean?) {
        timers[getTimerKey(deviceBean)]?.start()
    }

    fun clearTimer(deviceBean: DeviceBean?) {
        cancelTimer(deviceBean)
        removeTimer(deviceBean)
    }
}
