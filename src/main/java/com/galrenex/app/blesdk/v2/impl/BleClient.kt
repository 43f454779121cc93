/*
 * Turns one BLE device, addressed by deviceId and its data characteristic, into a TTLV command
 * channel keyed by pk and dk. connect() resets the codec, subscribes to SDK connection events,
 * connects, then enables notifications and sets the MTU in parallel, all within 8 seconds.
 * Outgoing models are encoded by encodeTools and written to the characteristic. Request/response
 * sends park a Task keyed by packet id with an 8-second timeout, and incoming notifications
 * decoded by decodeTools either complete that Task or are forwarded to QuecBleSdkImpl. Heartbeat
 * state lives in heartbeatRequested and heartbeatOn and is mirrored in DeviceRegistry, which
 * queryStatus restores after a disconnect clears it.
 */
package com.galrenex.app.blesdk.v2.impl

import ble.ConnectCallback
import ble.MtuCallback
import ble.multiconnect.MultiConnectionBleServiceImpl
import ble.NotifyCallback
import ble.NotifyDataCallback
import ble.WriteCallback
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecDisposable
import com.galrenex.basic.common.entity.QuecError
import com.galrenex.basic.common.entity.QuecException
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.entity.QuecSimpleCallBack
import com.galrenex.basic.common.utils.HexUtils
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.basic.common.utils.ttlv.DecodeTools
import com.galrenex.basic.common.utils.ttlv.EncodeTools
import com.galrenex.basic.common.utils.ttlv.model.EncodeResult
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvTransparentModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import config.MtuConfig
import encrypt.EncryptInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.Logger
import receiver.DataReceiver
import ttlv.TtlvUtils
import app.brirovex.TtlvCommander

/**
 * pk and dk identify this device to QuecBleSdkImpl dispatches and to DeviceRegistry. deviceId and
 * the characteristic uuid address every BLE write.
 */
class BleClient(
    deviceId: String,
    dataCharacterUuid: String,
    pk: String,
    dk: String
) : TtlvCommander {
    companion object {
        private const val logTag = "QuecBleClient"
    }

    /**
     * Backs isConnected. It is set true on connect success and after the MTU step, whether that
     * step succeeds or fails, and the SDK connection listener overwrites it for events matching
     * this pk and dk.
     */
    private var notifyEnabled = false
    private var subscription: QuecDisposable? = null
    /**
     * True only after the device confirmed a heartbeat-on request while one was still wanted. Only
     * a switch-off request clears it, so a disconnect leaves it set.
     */
    private var heartbeatOn = false
    /**
     * Records the latest requested heartbeat state at call time, so an on-reply that arrives after
     * a later switch-off can be ignored.
     */
    private var heartbeatRequested = false
    private var deviceId = deviceId
    private var dataCharacteristicUuid = dataCharacterUuid

    private var pk: String = pk
    private var dk: String = dk
    private var encryptIv: String = ""

    private val encodeTools: EncodeTools = EncodeTools()
    private val decodeTools: DecodeTools = DecodeTools()
    /**
     * In-flight request/response tasks keyed by packet id. An entry leaves the map on its reply,
     * on its timeout or on a write failure, whichever comes first.
     */
    private val pendingTasks = hashMapOf<Int, Task>()
    /**
     * Gate checked by every send path except sendRawData. When false, callback sends report
     * failure with code -1 and suspending sends throw QuecError.
     */
    private var enabled = true

    override fun isConnected(): Boolean = notifyEnabled

    /**
     * The bytes travel as the payload of a transparent model, so they are framed, logged and gated
     * by enabled. sendRawData writes bytes exactly as given.
     */
    override suspend fun sendRaw(data: ByteArray) {
        QuecTtlvTransparentModel().apply {
            this.cmd = 0x23
            this.payloads = data
            sendTransparent(this)
        }
    }

    override suspend fun connect() {
        // reset encoder and decoder state
        decodeTools.reset()
        // The codec is cleared before each connect so decoder or encoder state from an earlier
        // session is not carried into the new link.
        decodeTools.clear()
        encodeTools.reset()

        // Any earlier listener is removed first, so repeated connect calls do not stack listeners.
        subscription?.remove()
        subscription = QuecBleSdkImpl.addConnectionListener { pk, dk, connected ->
            if (pk == this.pk && dk == this.dk) {
                notifyEnabled = connected
            }
        }

        // If 8000 ms pass, withTimeout cancels the pending suspension and connect throws.
        // Callbacks that arrive later find their continuation inactive and only log.
        withTimeout(8 * 1000) {
            logMessage("startConnect")
            // Notify and MTU both need a live link, so they run only after connectDevice resumes.
            // If setNotify throws, structured concurrency cancels setMtu and connect fails.
            connectDevice()
            // enable notify and set mtu in parallel
            joinAll(
                launch { setNotify() },
                launch { setMtu() }
            )
            logMessage("connected")
        }
    }

    override suspend fun disconnect() {
        MultiConnectionBleServiceImpl.getInstance().disconnect(deviceId)
        // remove subscription after 0.5s
        delay(500)
        subscription?.remove()
        subscription = null
    }

    override suspend fun release() {
        // Releasing does nothing beyond disconnecting. The state listener and any pending Tasks
        // are left as they are.
        disconnect()
    }

    /**
     * Same codec reset that connect performs, without touching the link.
     */
    override fun reset() {
        decodeTools.reset()
        decodeTools.clear()
        encodeTools.reset()
    }

    override fun setEncryptInfo(key: ByteArray?, iv: String?) {
        // Interpolating a ByteArray prints its object identity, not its contents. Only the size
        // reveals the key length.
        logMessage("setEncryptInfo key: ${key} [${key?.size}],iv: $iv")
        // A null or empty key, or a null or empty iv, drops the codec back to its reset state.
        // Otherwise both sides get the same key and iv before generate() and init() are run.
        if (key == null || key.isEmpty() || iv.isNullOrEmpty()) {
            encodeTools.reset()
            decodeTools.reset()
        } else {
            // update encode tools
            encodeTools.key = key
            encodeTools.iv = iv
            encodeTools.generate()
            // update decode tools
            decodeTools.key = key
            decodeTools.iv = iv
            decodeTools.init()
        }
    }

    /**
     * Request/response form: the callback receives the decoded reply, a write error, or a timeout
     * result.
     */
    override fun sendCommand(cmd: Int, payloads: List<TTLVData<*>>?, callback: QuecCallback<QuecTtlvCommandModel>) {
        val model = QuecTtlvCommandModel().apply {
            this.cmd = cmd
            this.payloads = payloads
        }
        sendCommand(model, callback)
    }

    /**
     * Fire-and-forget form: the callback reports only the write outcome. No Task is stored, so any
     * reply is delivered as unsolicited data through dispatchCommandData.
     */
    override fun sendCommandSimple(cmd: Int, payloads: List<TTLVData<*>>?, callback: QuecSimpleCallBack) {
        val model = QuecTtlvCommandModel().apply {
            this.cmd = cmd
            this.payloads = payloads
        }
        sendRequest(model, callback)
    }

    override fun setHeartbeatEnabled(value: Boolean, callBack: QuecSimpleCallBack?) {
        logMessage("setHearthBeatStatus: $value")
        // Written before any request is sent, so onHeartbeatOnResult sees a switch-off made while
        // the on-request is still in flight.
        heartbeatRequested = value

        if (value) {
            QuecTtlvCommandModel().apply {
                this.cmd = 0x7039
                this.payloads = listOf(
                    TTLVData(1, 2, 30),
                    TTLVData(2, 2, 1)
                )
                // Switching on waits for the device reply, because success depends on a value in
                // that reply.
                sendCommand(this) { status ->
                    onHeartbeatOnResult(callBack, status)
                }
            }
        } else {
            // Local state is cleared at once, without waiting for the device to acknowledge the
            // off-request.
            DeviceRegistry.unregister(pk, dk)
            heartbeatOn = false
            // send command to device for disable heartbeat
            QuecTtlvCommandModel().apply {
                this.cmd = 0x7039
                this.payloads = listOf(
                    TTLVData(2, 2, 0)
                )
                // Switching off uses sendRequest, so the callback learns only whether the write
                // went out.
                sendRequest(this) { status ->
                    onHeartbeatOffResult(callBack, status)
                }
            }
        }
    }

    override fun queryStatus() {
        logMessage("restoreHearthBeatStatus")
        // The registry is cleared on disconnect, so a heartbeat that was confirmed earlier and not
        // switched off since, but has dropped out of the registry, is enabled again here, with
        // no callback.
        if (heartbeatOn && !DeviceRegistry.isRegistered(pk, dk)) {
            setHeartbeatEnabled(true)
        }
    }

    /**
     * Suspending wrapper that builds a model and returns the device reply through handleResponse.
     */
    override suspend fun sendData(cmd: Int, payloads: List<TTLVData<*>>?) = QuecTtlvCommandModel().apply {
        this.cmd = cmd
        this.payloads = payloads
    }.let { this.handleResponse(it) }

    override suspend fun handleResponse(data: QuecTtlvCommandModel): QuecTtlvCommandModel {
        // Bridges the callback API to a coroutine. A failed result, including the code-100
        // timeout, is rethrown as QuecException with its msg, code and subCode. Cancelling the
        // coroutine leaves the Task pending, and its later result is only logged.
        return suspendCancellableCoroutine { cont ->
            sendCommand(data, object : QuecCallback<QuecTtlvCommandModel> {
                override fun onResult(back: QuecResult<QuecTtlvCommandModel>) {
                    if (cont.isActive) {
                        if (back.isSuccess) {
                            cont.resume(back.data)
                        } else {
                            cont.resumeWithException(QuecException(back.msg, back.code, back.subCode))
                        }
                    } else {
                        logMessage("sendData: not active")
                    }
                }
            })
        }
    }

    fun sendCommand(data: QuecTtlvCommandModel, callBack: QuecCallback<QuecTtlvCommandModel>) {
        if (!enabled) {
            callBack.onResult(QuecResult(false, null, -1, "send fail, not enable"))
        } else {
            // Encoding runs first because the packet id used as the map key comes from the encode
            // result.
            val request = encodeCommand(data)
            // The timeout is armed before the write. Unless the reply or a write failure cancels
            // it, onRequestTimeout runs after 8000 ms.
            val timeout: Runnable = ThreadUtils.postDelayed(8000) {
                onRequestTimeout(request.packetId.toInt())
            }
            // A second Task under an id that is already present replaces the first in the map.
            pendingTasks[request.packetId.toInt()] = Task(request.packetId.toInt(), callBack, timeout)
            MultiConnectionBleServiceImpl.getInstance().write(deviceId, dataCharacteristicUuid, request.cmdData, object : WriteCallback {
                // A successful write only logs. The callback waits for the matching reply in
                // ReceiveCallback.
                override fun onWriteSuccess(data: ByteArray?) {
                    logMessage("send ok")
                }

                override fun onWriteFail(throwable: Throwable) {
                    logMessage("send fail: $throwable")
                    // The Task is removed and its timeout cancelled so the failure is reported
                    // once, and not again as a timeout later.
                    pendingTasks[request.packetId.toInt()]?.also {
                        pendingTasks.remove(request.packetId.toInt())
                        ThreadUtils.cancel(it.timeout)
                    }
                    callBack.onResult(QuecResult(throwable))
                }
            })
        }
    }

    override fun sendRequest(data: QuecTtlvCommandModel, callBack: QuecSimpleCallBack) {
        if (!enabled) {
            callBack.onResult(QuecResult(false, null, -1, "send fail, not enable"))
        } else {
            val request = encodeCommand(data)
            MultiConnectionBleServiceImpl.getInstance()
                .write(deviceId, dataCharacteristicUuid, request.cmdData, SimpleSendCallback(callBack))
        }
    }

    /**
     * Maps the write outcome straight to the simple callback: success becomes QuecResult(true, 0)
     * and failure carries the throwable.
     */
    private class SimpleSendCallback(val back: QuecSimpleCallBack) : WriteCallback {
        override fun onWriteSuccess(data: ByteArray?) {
            back.onResult(QuecResult(true, 0))
        }

        override fun onWriteFail(throwable: Throwable) {
            back.onResult(QuecResult<Any>(throwable))
        }
    }

    @Throws(QuecError::class)
    suspend fun sendCommand(data: QuecTtlvCommandModel) {
        if (!isEnabled()) {
            throw QuecError(-1, "send fail, not enable")
        } else {
            suspendCancellableCoroutine<Unit> { cont ->
                MultiConnectionBleServiceImpl.getInstance().write(
                    deviceId, dataCharacteristicUuid,
                    encodeCommand(data).cmdData, SendDataCallback(cont, this)
                )
            }
        }
    }

    /**
     * Resumes the send coroutine once per write outcome. If the coroutine was already cancelled,
     * the outcome is only logged.
     */
    private class SendDataCallback(
        val cont: CancellableContinuation<Unit>,
        private val bleClient: BleClient
    ) : WriteCallback {

        override fun onWriteSuccess(data: ByteArray?) {
            if (cont.isActive) {
                cont.resume(Unit)
            } else {
                bleClient.logMessage("sendDataWithoutResponse: not active")
            }
        }

        override fun onWriteFail(throwable: Throwable) {
            if (cont.isActive) {
                cont.resumeWithException(throwable)
            } else {
                bleClient.logMessage("sendDataWithoutResponse fail: $throwable")
            }
        }
    }

    /**
     * Used by ReceiveCallback to key the data it forwards to QuecBleSdkImpl.
     */
    fun getPk(): String {
        return pk
    }

    fun getDk(): String {
        return dk
    }

    /**
     * timeout is the handle returned by ThreadUtils.postDelayed, kept so a reply or write failure
     * can cancel it.
     */
    private data class Task(
        val id: Int,
        val callBack: QuecCallback<QuecTtlvCommandModel>,
        val timeout: Runnable
    )

    /**
     * Never fails: success, failure and a disabled MtuConfig all resume normally, so a rejected
     * MTU does not abort connect.
     */
    private suspend fun setMtu(): Unit = suspendCancellableCoroutine { cont ->
        if (MtuConfig.enabled) {
            val mtu = MtuConfig.mtu
            logMessage("set mtu: $mtu")
            MultiConnectionBleServiceImpl.getInstance().setMtu(
                deviceId, mtu,
                object : MtuCallback {
                    override fun onMtuSuccess(mtu: Int) {
                        logMessage("set mtu success: $mtu")
                        // Both outcomes mark the link usable, because the connection itself
                        // already succeeded.
                        notifyEnabled = true
                        if (cont.isActive) {
                            cont.resume(Unit)
                        } else {
                            logMessage("setNotify: not active")
                        }
                    }

                    override fun onMtuFail(exception: Throwable) {
                        notifyEnabled = true
                        if (cont.isActive) {
                            cont.resume(Unit)
                        }
                        Logger.i(logTag, "set mtu fail: $exception")
                    }
                }
            )
        } else {
            if (cont.isActive) {
                cont.resume(Unit)
            } else {
                logMessage("setNotify: not active")
            }
        }
    }

    private suspend fun connectDevice() {
        // Registered before the connect attempt so state changes produced by this attempt reach
        // onConnectStateChanged.
        MultiConnectionBleServiceImpl.getInstance().registerStateListener(deviceId) { state ->
            onConnectStateChanged(state)
        }
        suspendCancellableCoroutine<Unit> { cont ->
            MultiConnectionBleServiceImpl.getInstance().connectDevice(
                deviceId, deviceId,
                object : ConnectCallback {
                    override fun onConnectSuccess(devId: String?, deviceId: String?) {
                        logMessage("onConnect")
                        notifyEnabled = true
                        if (cont.isActive) {
                            cont.resume(Unit)
                        } else {
                            logMessage("connectDevice: not active")
                        }
                    }

                    override fun onConnectFail(devId: String?, deviceId: String?, exception: Throwable) {
                        if (cont.isActive) {
                            // The failure propagates out of connectDevice and then out of connect.
                            cont.resumeWithException(exception)
                        } else {
                            logMessage("connectDevice fail: $exception")
                        }
                    }
                }
            )
        }
    }

    /**
     * Unlike setMtu, a failure here is thrown and fails the whole connect.
     */
    private suspend fun setNotify() {
        logMessage("set notify, deviceId: $deviceId")
        suspendCancellableCoroutine<Unit> { cont ->
            MultiConnectionBleServiceImpl.getInstance().setNotify(
                deviceId, deviceId, dataCharacteristicUuid,
                object : NotifyCallback {
                    override fun onSuccess() {
                        logMessage("set notify success")
                        if (cont.isActive) {
                            cont.resume(Unit)
                        } else {
                            logMessage("setNotify: not active")
                        }
                    }

                    override fun onNotifyFail(exception: Throwable) {
                        logMessage("set notify fail: $exception")
                        if (cont.isActive) {
                            cont.resumeWithException(exception)
                        }
                    }
                },
                object : NotifyDataCallback {
                    // Each notification chunk is passed to decodeTools with a new ReceiveCallback.
                    // Decode exceptions are caught and logged, not thrown back into the BLE
                    // callback.
                    override fun onNotifyData(uuid: String?, data: ByteArray) {
                        logMessage("receiveData hex: ${HexUtils.toHex(data)}")
                        try {
                            decodeTools.packetSlice(data, ReceiveCallback(this@BleClient))
                        } catch (throwable: Exception) {
                            logMessage("decodeTools.packetSlice fail")
                            Logger.e(logTag, throwable)
                        }
                    }

                    override fun onNotifyError(throwable: Throwable) {
                        logError(throwable, "Notify onFail")
                    }
                }
            )
        }
    }

    private fun onHeartbeatOnResult(callBack: QuecSimpleCallBack?, back: QuecResult<*>) {
        logMessage("setHearthBeatStatus: true ret: $back")
        // Success needs both a successful result and a reply value under tag 3 equal to 0L. For
        // example, a reply with tag 3 = 0 while heartbeatRequested is true sets heartbeatOn and
        // registers this client; tag 3 = 1 reports failure.
        if (back.isSuccess && TtlvUtils.getValue<Long>((back.data as QuecTtlvCommandModel).payloads, 3) == 0L) {
            // If heartbeat was switched off while this request was in flight, it stays off.
            if (heartbeatRequested) {
                heartbeatOn = true
                DeviceRegistry.register(pk, dk, this)
            }
            callBack?.onResult(QuecResult(true, 0))
        } else {
            callBack?.onResult(QuecResult(false, null))
        }
    }

    private fun onHeartbeatOffResult(callBack: QuecSimpleCallBack?, back: QuecResult<*>) {
        logMessage("setHearthBeatStatus: false ret: $back")
        // Passes the write outcome of the off-request through unchanged.
        callBack?.onResult(back)
    }

    private fun onConnectStateChanged(state: String) {
        logMessage("ble connect state change: $state")
        // Only CONNECTED and DISCONNECTED are acted on; any other state string is only logged.
        if (state == "CONNECTED") {
            saveConnectionState(true)
        } else if (state == "DISCONNECTED") {
            saveConnectionState(false)
        }
    }

    /**
     * Broadcasts the state for this pk and dk. On disconnect it drops the registry entry but keeps
     * heartbeatOn, which lets queryStatus re-enable the heartbeat later.
     */
    private fun saveConnectionState(connected: Boolean) {
        QuecBleSdkImpl.dispatchConnectionState(pk, dk, connected)
        if (!connected) {
            DeviceRegistry.unregister(pk, dk)
        }
    }

    /**
     * Runs from the delayed runnable. If a reply or write failure already removed the Task,
     * nothing happens. Otherwise the callback gets code 100 with the packet id in the message.
     */
    private fun onRequestTimeout(packetId: Int) {
        val task = pendingTasks[packetId]
        pendingTasks.remove(packetId)
        if (null != task) {
            task.callBack.onResult(QuecResult(false, null, 100, "Timeout ,id: $packetId"))
        }
    }

    private fun logMessage(message: String) {
        // Each line is prefixed with dk so logs from several clients can be told apart.
        Logger.d(logTag, "[${this.dk}] $message")
    }

    private fun logError(throwable: Throwable, message: String?) {
        if (null != message) {
            Logger.i(logTag, message)
        }
        Logger.e(logTag, throwable)
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(value: Boolean) {
        this.enabled = value
    }

    /**
     * Built from the encoder side only: the key bytes are read as UTF-8 text, and the iv string is
     * turned back into UTF-8 bytes.
     */
    fun getEncryptInfo():EncryptInfo{
        return EncryptInfo(
            key = String(encodeTools.key, Charsets.UTF_8),
            encryptKey = encodeTools.iv,
            decrypKey = encodeTools.key,
            decrypIV = encodeTools.iv.toByteArray(Charsets.UTF_8)
        )
    }

    /**
     * Receives decoded packets from decodeTools and routes them using the outer client's pending
     * tasks and identity.
     */
    private class ReceiveCallback(private val outer: BleClient): DataReceiver {
        override fun onProcessing(message: String?) {
            outer.logMessage("onProcessing: $message")
        }

        override fun onReceive(receiveData: QuecTtlvCommandModel) {
            outer.logMessage("receiveData: ${TtlvUtils.format(receiveData)}")
            // Replies are matched to requests by packet id. A match is removed, its timeout
            // cancelled, and its callback given the reply as success.
            val task = outer.pendingTasks[receiveData.packetID]
            if (null != task) {
                outer.pendingTasks.remove(receiveData.packetID)
                ThreadUtils.cancel(task.timeout)
                task.callBack.onResult(QuecResult(true, receiveData))
            } else {
                // A packet with no pending Task, such as a reply to sendRequest or a
                // device-initiated message, goes to SDK listeners.
                QuecBleSdkImpl.dispatchCommandData(outer.getPk(), outer.getDk(), receiveData)
            }
        }

        override fun onTransparent(message: QuecTtlvTransparentModel) {
            outer.logMessage("onTransparent: ${HexUtils.toHex(message.payloads)}")
            // Transparent packets are never matched to requests; they are always forwarded.
            QuecBleSdkImpl.dispatchTransparentData(outer.getPk(), outer.getDk(), message)
        }
    }

    private fun encodeTransparent(data: QuecTtlvTransparentModel): ByteArray {
        val result = encodeTools.encodeTransparent(data)
        logMessage("send ${HexUtils.toHex(data.payloads)}")
        logMessage("send [${result.packetId}] encode data: ${HexUtils.toHex(result.cmdData)}")
        return result.cmdData
    }

    private fun encodeCommand(data: QuecTtlvCommandModel): EncodeResult {
        // Null payloads become an empty list and are written back, so the model always has
        // non-null payloads after encoding.
        val payloads = data.payloads ?: emptyList()
        // the encoder expects Long and Double values
        payloads.forEach { value: TTLVData<*> ->
            @Suppress("UNCHECKED_CAST")
            val item = value as TTLVData<Any?>
            when (item.data) {
                is Int -> item.data = (item.data as Int).toLong()
                is Float -> item.data = (item.data as Float).toDouble()
            }
        }
        data.payloads = payloads

        // Packets with an id of 0 or 1 are encoded without encryption; every higher id is
        // encrypted with the key and iv set through setEncryptInfo.
        val needEncrypt = data.packetID > 1

        val result = encodeTools.encode(data, needEncrypt)
        logMessage("send ${TtlvUtils.format(data)}")
        logMessage("send [${result.packetId}] encode data: ${HexUtils.toHex(result.cmdData)}")
        return result
    }

    /**
     * Suspends until the transparent packet is written. A disabled client throws QuecError, and a
     * write failure is rethrown.
     */
    suspend fun sendTransparent(data: QuecTtlvTransparentModel) {
        if (!isEnabled()) {
            throw QuecError(-1, "send fail, not enable")
        } else {
            suspendCancellableCoroutine<Unit> { cont ->
                MultiConnectionBleServiceImpl.getInstance().write(
                    deviceId, dataCharacteristicUuid,
                    encodeTransparent(data), BleClient.SendTransparentCallback(cont, this)
                )
            }
        }
    }

    /**
     * Same resume-or-log handling as SendDataCallback, applied to transparent writes.
     */
    private class SendTransparentCallback(private val cont: CancellableContinuation<Unit>, private val bleClient: BleClient) : WriteCallback {
        override fun onWriteSuccess(data: ByteArray?) {
            if (cont.isActive) {
                cont.resume(Unit)
            } else {
                bleClient.logMessage("sendTransparentData: not active")
            }
        }

        override fun onWriteFail(throwable: Throwable) {
            if (cont.isActive) {
                cont.resumeWithException(throwable)
            } else {
                bleClient.logMessage("send transparent data fail: $throwable")
            }
        }
    }

    /**
     * Writes the bytes exactly as given: no encoding, no enabled check and no reply tracking. It
     * returns once the write outcome arrives.
     */
    suspend fun sendRawData(data: ByteArray?) {
        suspendCancellableCoroutine<Unit> { cont ->
            MultiConnectionBleServiceImpl.getInstance().write(
                deviceId, dataCharacteristicUuid,
                data, SendDataWithoutResponseCallback(cont, this)
            )
        }
    }

    /**
     * Resumes sendRawData on success, rethrows on failure, and only logs when the coroutine is no
     * longer active.
     */
    private class SendDataWithoutResponseCallback(private val cont: CancellableContinuation<Unit>, private val bleClient: BleClient) : WriteCallback {
        override fun onWriteSuccess(data: ByteArray?) {
            if (cont.isActive) {
                cont.resume(Unit)
            } else {
                bleClient.logMessage("sendDataWithoutResponse: not active")
            }
        }

        override fun onWriteFail(throwable: Throwable) {
            if (cont.isActive) {
                cont.resumeWithException(throwable)
            } else {
                bleClient.logMessage("sendDataWithoutResponse fail: $throwable")
            }
        }
    }
}
