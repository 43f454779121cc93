/*
 * Takes one scanned device to cloud binding and returns a PairError as the outcome, including the
 * binding-success type. run() reports progress 0.1 at the start, 0.3 once connected and 0.7 before
 * binding, and sendWifi adds 0.5 in Wi-Fi mode. Device data reaches handleTtlvData, which
 * completes the wifiReport deferred that sendWifi awaits. run() reads lastBindResult after the
 * bind step, and pollingAddDevice is what sets it. cancelReason is checked between steps, and the
 * finally block removes the command listener and disconnects on every exit.
 */
package com.galrenex.sdk.smart.config.client

import app.brirovex.TtlvCommander
import app.pairing.callback.PairingListener
import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import com.galrenex.basic.common.entity.QuecDisposable
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.sdk.smart.config.api.bean.WifiDataBean
import com.galrenex.sdk.smart.config.bean.SmartConfigException
import config.PairingConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import model.BleDevice
import model.PairError
import storage.KeyValueStore
import kotlin.jvm.internal.Ref

/**
 * Pairs one scanned device: connects over BLE, hands it the Wi-Fi credentials (or, in BLE mode,
 * asks it for its auth code), waits for the device's Wi-Fi report, then polls the cloud until the
 * device is bound, and disconnects. The BLE commands are those of WifiCommands.
 */
internal class RunPairDeviceClient(
    val bleDevice: BleDevice,
    private val timeoutSecond: Int,
    private val wifiName: String?,
    private val wifiPwd: String?,
    private val pairingMode: Int,
    private val listeners: List<PairingListener>
) : PairingDevice {
    companion object {
        /** Cloud codes that say the device is bound to another account. */
        private val FATAL_SUB_CODES = setOf(5460, 5461, 5462)
    }

    /**
     * The device id in the tag lets log lines from pairings running side by side be told apart.
     */
    val logTag = "QuecRunPairDevice[${bleDevice.deviceId}]"

    /** Set by cancel(); the reason the run reports. */
    @Volatile
    var cancelReason: PairError? = null
    private var bound = false
    private var commander: TtlvCommander? = null
    private var wifiDataBean: WifiDataBean? = null
    /**
     * handleTtlvData completes this with the first Wi-Fi report. complete() on an already
     * completed deferred returns false, so later reports are dropped and sendWifi sees only the
     * first one.
     */
    private val wifiReport = CompletableDeferred<QuecTtlvCommandModel>()

    private val info = object : PairingDevice.Info {
        override fun deviceName(): String = bleDevice.deviceName
        override fun bleDevice(): BleDevice = bleDevice
        override fun updateProductLogo(logo: String?) {
            bleDevice.productLogo = logo
        }

        override fun updateNavigationName(name: String) {
            bleDevice.name = name
        }

        override fun updateBindingMode(mode: Int) {
            bleDevice.bindingMode = mode
        }
    }

    override fun deviceInfo(): PairingDevice.Info = info

    /** The family the device joins, when family mode is on. */
    override fun fid(): String? {
        val store = KeyValueStore.getInstance()
        // Gives the stored family id only while family mode is on; with the mode off the result is
        // null.
        return if (store.get("familyModeEnabled", false)) store.get("familyId", "") else null
    }

    /**
     * Stays false until run() stores a connected client in commander.
     */
    fun isConnected(): Boolean = commander?.isConnected() == true

    fun setBindState(bound: Boolean) {
        this.bound = bound
    }

    fun isFatalSubCode(subCode: Int): Boolean = subCode in FATAL_SUB_CODES

    fun cancelPairing(): PairError? = cancelReason

    fun logError(method: String, message: String) {
        Logger.e(logTag, "$method: $message")
    }

    /** Device-reported data of this device (DeviceDataCallback filters by keys). */
    fun handleTtlvData(data: QuecTtlvCommandModel) {
        if (data.cmd == WifiCommands.CMD_WIFI_REPORT) {
            wifiReport.complete(data)
        }
    }

    /** Polls the cloud binding until it ends; the result is kept for run(). */
    suspend fun pollingAddDevice(): PairError? = coroutineScope {
        // wifiDataBean!! requires run() to have reached the bind step; if called earlier it throws
        // NullPointerException.
        PollAddDeviceContinuation(timeoutSecond, this@RunPairDeviceClient, this@RunPairDeviceClient, wifiDataBean!!).invoke(this)
            .also { lastBindResult = it }
    }

    private fun progress(value: Float) {
        listeners.forEach { it.onProgress(bleDevice, value) }
    }

    /** Runs the whole pairing and returns how it ended. */
    suspend fun run(): PairError = coroutineScope {
        var subscription: QuecDisposable? = null
        try {
            progress(0.1f)
            // A null client means a cancel or failed connects, and a set cancel reason is returned
            // in place of the generic BLE connect failure.
            val client = connect() ?: return@coroutineScope cancelReason
                ?: PairError(PairError.ErrorType.QUEC_PAIRING_BLE_CONNECTED_FAIL)
            commander = client
            progress(0.3f)
            // The listener is registered before any command is sent, so a Wi-Fi report the device
            // sends right after the credentials still reaches handleTtlvData.
            subscription = QuecBleSdkImpl.addCommandListener(DeviceDataCallback(this@RunPairDeviceClient))
            // BLE mode asks the device directly for its auth code, while any other mode sends the
            // Wi-Fi credentials and waits for the report. Both paths yield either a String auth
            // code or a PairError.
            val authCode = if (pairingMode == PairingConfig.bleMode()) {
                fetchAuthCode(client)
            } else {
                sendWifi(client)
            }
            // Checked after the exchange, so a cancel made during it overrides whatever the
            // exchange returned.
            cancelReason?.let { return@coroutineScope it }
            if (authCode is PairError) {
                return@coroutineScope authCode
            }
            progress(0.7f)
            // The cast holds because both exchange paths return a String or a PairError, and
            // PairError has just been ruled out.
            wifiDataBean = WifiDataBean(bleDevice.productKey, bleDevice.deviceKey, authCode as String)
            val success = Ref.BooleanRef()
            // CancellationException is rethrown so coroutine cancellation still propagates. Any
            // other exception is logged and becomes a binding failure, as does a bind step that
            // leaves lastBindResult null.
            val result = try {
                BindTimeContinuation(this@RunPairDeviceClient, success).invoke(this)
                lastBindResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logError("bind", e.toString())
                null
            }
            result ?: PairError(PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_FAIL)
        } finally {
            subscription?.remove()
            // Disconnects only when a client was stored; a failed connect leaves commander null,
            // so nothing is disconnected.
            commander?.let { DisconnectContinuation(it, this@RunPairDeviceClient).invoke(this) }
        }
    }

    private var lastBindResult: PairError? = null

    /** Connects, scanning once for the device again when the first attempt fails. */
    private suspend fun connect(): TtlvCommander? = coroutineScope {
        var connection = bleDevice.connection
        // Makes two connect tries. After each failure the device is scanned again and the new
        // connection is used, so a failed second try still triggers a scan before null is
        // returned. A null scan result ends the loop at once.
        repeat(2) { attempt ->
            if (cancelReason != null) return@coroutineScope null
            val client = QuecBleSdkImpl.convertDevice(connection)
            try {
                client.connect()
                if (client.isConnected()) return@coroutineScope client
            } catch (e: Exception) {
                logError("connect", "attempt $attempt: $e")
            }
            connection = ScanDeviceContinuation(bleDevice).invoke(this) ?: return@coroutineScope null
        }
        null
    }

    /** Sends the Wi-Fi credentials and waits for the device's report: its auth code, or the error. */
    private suspend fun sendWifi(client: TtlvCommander): Any {
        WifiCommands.sendWifi(client, wifiName, wifiPwd)
        progress(0.5f)
        // The wait is timeoutSecond seconds, so 60 gives 60000 ms. If no report arrives in time,
        // it counts as a failure to get the binding code.
        val report = withTimeoutOrNull(timeoutSecond * 1000L) { wifiReport.await() }
            ?: return PairError(PairError.ErrorType.QUEC_PAIRING_WIFI_GET_BINDING_CODE_FAIL)
        // A non-zero result means the device did not join the network. Its error type is mapped,
        // and the device's sub-code is kept in the PairError.
        WifiCommands.reportError(report)?.let {
            val type = pairErrorType(it.type)
            return PairError(type, type.code, null, it.subCode)
        }
        // On success the auth code is payload 3 of the report; a report without it counts as a
        // binding-code failure.
        return WifiCommands.textValue(report, 3)
            ?: PairError(PairError.ErrorType.QUEC_PAIRING_WIFI_GET_BINDING_CODE_FAIL)
    }

    private suspend fun fetchAuthCode(client: TtlvCommander): Any {
        // The auth code is payload 1 of the reply.
        val reply = client.sendData(WifiCommands.CMD_GET_AUTH_CODE)
        return WifiCommands.textValue(reply, 1) ?: PairError(PairError.ErrorType.QUEC_PAIRING_WIFI_GET_BINDING_CODE_FAIL)
    }

    /** The pairing error of the device's Wi-Fi error. */
    private fun pairErrorType(type: SmartConfigException.ErrorType): PairError.ErrorType = when (type) {
        SmartConfigException.ErrorType.RouterNotFound -> PairError.ErrorType.QUEC_PAIRING_ROUTER_NOT_FOUND
        SmartConfigException.ErrorType.WiFiConnectFail -> PairError.ErrorType.QUEC_PAIRING_WI_FI_CONNECT_FAIL
        SmartConfigException.ErrorType.WiFiBeaconLost -> PairError.ErrorType.QUEC_PAIRING_WI_FI_BEACON_LOST
        SmartConfigException.ErrorType.WiFiPasswordError -> PairError.ErrorType.QUEC_PAIRING_WI_FI_PASSWORD_ERROR
        SmartConfigException.ErrorType.WiFiAPNotFound -> PairError.ErrorType.QUEC_PAIRING_WI_FI_AP_NOT_FOUND
        SmartConfigException.ErrorType.WiFiAuthFail -> PairError.ErrorType.QUEC_PAIRING_WI_FI_AUTH_FAIL
        SmartConfigException.ErrorType.WiFiDHCPFail -> PairError.ErrorType.QUEC_PAIRING_WI_FI_DHCP_FAIL
        SmartConfigException.ErrorType.CloudConnectFail -> PairError.ErrorType.QUEC_PAIRING_CLOUD_CONNECT_FAIL
        SmartConfigException.ErrorType.DeviceBindFail -> PairError.ErrorType.QUEC_PAIRING_DEVICE_BIND_FAIL
        SmartConfigException.ErrorType.WiFiAPIsFull -> PairError.ErrorType.QUEC_PAIRING_WI_WFI_AP_IS_FULL
        SmartConfigException.ErrorType.WiFiBlacklisted -> PairError.ErrorType.QUEC_PAIRING_WI_WFI_BLACK_LISTED
        SmartConfigException.ErrorType.WiFiNoInternet -> PairError.ErrorType.QUEC_PAIRING_WI_WFI_NO_INTERNET
        else -> PairError.ErrorType.QUEC_PAIRING_WI_FI_CONNECT_FAIL
    }
}
