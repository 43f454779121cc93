/*
 * Base for OTA clients. It holds the OTA info and one mutable status object, and it merges state,
 * progress and failure updates into that status. The single listener is called only when the state
 * or the progress really changes. startTiming sets the origins for the lap and total times, and
 * markStartTime sets a separate origin. logLapTime also acts as a cancellation checkpoint.
 * Subclasses must assign otaInfo and currentState before getInfo, getStatus, updateState or any
 * logging is used, because lateinit fields throw when read unset.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import com.galrenex.basic.common.utils.TimeFormatUtil
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo
import com.galrenex.sdk.ota.upgrade.v2.OtaUpgradeListener
import com.galrenex.sdk.ota.upgrade.v2.OtaUpgrader
import failure.OtaFailure.ErrorType
import logging.Logger
import otastate.UpgradeStatus
import otastate.UpgradeStatus.UpgradeState
import java.util.concurrent.CancellationException

abstract class AbstractOtaClient: OtaUpgrader {
    private var startTime: Long = 0

    /**
     * Read by every log line through getDeviceIdentifier, so logging before this is assigned
     * throws.
     */
    protected lateinit var otaInfo: QuecOtaInfo

    protected lateinit var currentState : UpgradeStatus

    private var lapStartTime: Long = 0

    private var totalStartTime : Long = 0

    private var listener : OtaUpgradeListener? = null

    /**
     * False by default, so logLapTime throws until a subclass calls setActive(true).
     */
    private var active : Boolean = false

    override fun getInfo(): QuecOtaInfo {
        return otaInfo
    }

    override fun getStatus(): UpgradeStatus {
        return currentState
    }

    abstract fun getLogTag(): String

    /**
     * NO_FILE_PATH maps to the Expired state, and updateState then drops the code because it keeps
     * a failure code only in the Failure state.
     */
    internal fun notifyFailure(code: ErrorType) {
        updateState(
            state = if (code == ErrorType.NO_FILE_PATH) UpgradeState.QuecOTAUpgradeExpired else UpgradeState.QuecOTAUpgradeFailure,
            failCode = code,
        )
    }

    /**
     * Measures from markStartTime, not from startTiming.
     */
    protected fun logTotalUseTime() {
        val endTime = System.currentTimeMillis()
        logInfo("use time: sum total ${TimeFormatUtil.formatDuration(endTime - startTime)}")
    }

    protected fun startTiming() {
        totalStartTime = System.currentTimeMillis()
        lapStartTime = System.currentTimeMillis()
    }

    protected fun logInfo(message: String) {
        Logger.info(getLogTag(), "[${getDeviceIdentifier()}] $message")
    }

    /**
     * If the lap started at 1000 ms and now is 1500 ms, it logs 500 ms and the lap restarts at
     * 1500. It throws only after logging.
     */
    protected fun logLapTime(tag: String) {
        val lapTime = System.currentTimeMillis()
        val duration = lapTime - lapStartTime
        logInfo("use time: [$tag] ${TimeFormatUtil.formatDuration(duration)}")
        lapStartTime = lapTime

        if (!active) {
            throw CancellationException("stop")
        }
    }

    protected fun setActive(active : Boolean){
        this.active = active
    }



    override fun setListener(listener: OtaUpgradeListener) {
        this.listener = listener
    }

    /**
     * Accepts null, which clears the listener.
     */
    protected fun setMListener(listener: OtaUpgradeListener?) {
        this.listener = listener
    }

    /**
     * A null argument leaves that field unchanged.
     */
    protected fun updateState(
        state: UpgradeState? = null,
        progress: Double? = null,
        failCode: ErrorType? = null
    ) {
        logInfo("onStateChange:${state?.let { " state: $it" } ?: ""} ${progress?.let { " progress: $it" } ?: ""} ${failCode?.let { " failCode: $it" } ?: ""}")
        var isStateChange = false
        if (state != null && currentState.state != state) {
            currentState.state = state
            isStateChange = true
        }
        if (progress != null && progress != currentState.progress) {
            currentState.progress = progress
            isStateChange = true
        }
        // This runs on every call, so a later progress-only update in the Failure state erases the
        // stored code. A change of code alone never notifies the listener.
        if (currentState.state == UpgradeState.QuecOTAUpgradeFailure) currentState.failCode = failCode else currentState.failCode = null
        // The listener gets the shared currentState object itself.
        if (isStateChange) listener?.onStateChanged(currentState)
    }

    protected fun getDeviceIdentifier(): String {
        return "${otaInfo.productKey}_${otaInfo.deviceKey}"
    }

    /**
     * Does not reset the lap origin.
     */
    protected fun logTotalTime(tag: String) {
        val lapTime = System.currentTimeMillis()
        val duration = lapTime - totalStartTime
        logInfo("use time: [$tag] total ${TimeFormatUtil.formatDuration(duration)}")
    }

    protected fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

}
