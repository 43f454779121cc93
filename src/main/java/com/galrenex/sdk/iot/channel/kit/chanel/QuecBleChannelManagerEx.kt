/*
 * Keeps BLE links to a set of devices, from queueing through scan and login to data traffic and
 * teardown. startMultiChannel puts models into waitConnectDevices and starts a scan. Scan results
 * that pass the version check fill scanResultMap and trigger checkConnect, which pairs waiting
 * entries with scan results and runs the random/login handshake in startConnectDevice. Successful
 * channels move into connectedClients, where sendData, sendTransparentData and the SDK callbacks
 * registered in init find them; a disconnect puts the device back in the waiting map and rescans.
 * Channels marked through setOuterUserDevice are skipped by the scan, the data callbacks and the
 * reconnect path.
 */
package com.galrenex.sdk.iot.channel.kit.chanel

import android.text.format.DateUtils
import android.util.Base64
import app.brirovex.TtlvCommander
import bledevice.DeviceConnection
import ble.multiconnect.MultiConnectionBleServiceImpl
import callback.ResultCallback
import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.scope.ScopeManager
import com.galrenex.basic.common.utils.HexUtils
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.basic.common.utils.TimeFormatUtils
import com.galrenex.basic.common.utils.ttlv.TtlvFrame
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.sdk.iot.channel.kit.DeviceInfoManager
import com.galrenex.sdk.iot.channel.kit.QuecDeviceDataUploadManager
import com.galrenex.sdk.iot.channel.kit.QuecDeviceDataUploadManager.QuecDeviceData
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType
import com.galrenex.sdk.iot.channel.kit.model.BleVersion
import com.galrenex.sdk.iot.channel.kit.model.BleVersionInfo
import command.LoginCommand
import command.RandomCommand
import command.TimeSyncCommand
import command.UnbindCommand
import com.galrenex.basic.common.utils.SdkConfig
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvTransparentModel
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel
import kotlinx.coroutines.Dispatchers
import parser.LoginResultParser
import parser.RandomParser
import ttlv.TtlvUtils
import utils.DeviceUtils
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Single shared instance: all maps below are process-wide, and init runs once, on the first access
 * to the object.
 */
internal object QuecBleChannelManagerEx : QuecBaseChannelManager() {

    /**
     * 应用层连接超时时间
     */
    private const val CONNECT_TIMEOUT = 30 * DateUtils.SECOND_IN_MILLIS

    /**
     * 扫描超时时间
     */
    private const val SCAN_TIMEOUT = 38 * DateUtils.SECOND_IN_MILLIS

    /**
     * Receives connect changes and data points; while it is null, incoming data is still uploaded
     * but only logged here.
     */
    private var listener: ChannelListener? = null

    /**
     * 待连接设备
     */
    internal val waitConnectDevices = ConcurrentHashMap<String, QuecDeviceModel>()

    /**
     * 已连接设备
     */
    internal val connectedClients = ConcurrentHashMap<String, ConnectDevice>()

    /**
     * 连接过的设备
     */
    private val connectedDevices = ConcurrentHashMap<String, QuecDeviceModel>()

    /**
     * 符合条件的蓝牙设备缓存
     */
    internal val scanResultMap = ConcurrentHashMap<String, DeviceConnection>()

    /**
     * 连接过的蓝牙设备缓存
     */
    private val connectBleDeviceMap = ConcurrentHashMap<String, DeviceConnection>()

    /**
     * 记录日志时的key
     */
    private val loggedKeys = HashSet<String>()

    /**
     * 通道的硬件信息
     */
    internal val channelInfoMap = ConcurrentHashMap<String, BleVersion>()

    /**
     * 初始化计时器
     */
    private val initTimeMap: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * 上此动作时的计时器
     */
    private val lastUseTimeMap: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * 设备添加中
     */
    private var deviceAddMode = false

    /**
     * 正在连接待连接设备
     */
    private var bleChannelConnecting = false

    /**
     * 外部使用的设备：目前只用于透传
     */
    internal var outerUserDevices: MutableSet<String> = LinkedHashSet()

    /**
     * 连接超时回调
     */
    private var connectCallbackTimeout: Runnable? = null

    /**
     * 连接回调
     */
    private var connectCallback: QuecCallback<TtlvCommander?>? = null

    /**
     * 连接回调对应的通道
     */
    private var connectCallbackChannelId: String? = null

    /**
     * Pending runnable that stops the scan after SCAN_TIMEOUT; checkBleScan cancels and reposts
     * it, and stopScan clears it.
     */
    private var scanTimeout: Runnable? = null

    /**
     * Pairs the model that logged in with its commander; whoever removes an entry from
     * connectedClients releases the client.
     */
    internal data class ConnectDevice(val device: QuecDeviceModel, val client: TtlvCommander)

    /**
     * Registers the three SDK listeners once, so connection changes, commands and transparent
     * packets for every channel all arrive in the objects below.
     */
    init {
        MultiConnectionBleServiceImpl.getInstance().withContext(QuecBaseApp.getInstance())
        SdkConfig.enableBleConnect = true
        val bleSdk = QuecBleSdkImpl
        bleSdk.addConnectionListener(ConnectionStateCallback)
        bleSdk.addCommandListener(CommandDataCallback)
        bleSdk.addTransparentListener(TransparentDataCallback)
    }

    /**
     * Handles only the disconnect side: the connected side is recorded by startConnectDevice after
     * a successful login, so connected == true returns at once.
     */
    private object ConnectionStateCallback : (String, String, Boolean) -> Unit {
        override fun invoke(pk: String, dk: String, connected: Boolean) {
            if (connected) {
                return
            }
            // Same key format as every map here: pk "A" and dk "B" give "A_B".
            val channelId = "${pk}_$dk"
            // Removing first means a repeated disconnect for the same channel finds null and stops
            // here, so the client is released only once.
            val connectDevice = connectedClients.remove(channelId)
            if (connectDevice == null) {
                log("handleDisconnect: connectDevice is null")
                return
            }
            ScopeManager.launch { connectDevice.client.release() }
            // Outer-user channels are released but not queued again, so they get no automatic
            // reconnect.
            if (outerUserDevices.contains(channelId)) {
                return
            }
            logOnce(channelId, "connection lose , dk: " + connectDevice.device.dk)
            // 断开后重新加入待连接列表，等待扫描重连
            waitConnectDevices[channelId] = connectDevice.device
            // Restarts the scan if needed and resets its 38-second timeout, so the device can be
            // picked up again when it advertises.
            checkBleScan()
        }
    }

    /**
     * Turns a TTLV command notification from a logged-in channel into an upload record and into
     * data points for the listener.
     */
    private object CommandDataCallback : (String, String, QuecTtlvCommandModel) -> Unit {
        override fun invoke(pk: String, dk: String, command: QuecTtlvCommandModel) {
            log("recv command notify: " + TtlvUtils.format(command))
            val channelId = "${pk}_$dk"
            if (outerUserDevices.contains(channelId)) {
                log("in outer user mode")
                return
            }
            val clientDevice = connectedClients[channelId]
            if (clientDevice == null) {
                log("client is null")
                return
            }
            val result: QuecTtlvCommandModel = command
            // The payload items are encoded back into bytes here, and upload stores them as hex.
            upload(pk, dk, command.cmd, TtlvFrame.encodeItems(command.payloads))
            val currentListener = listener
            if (currentListener == null) {
                logWithChannel(channelId, "result not handle , listener is null")
            } else {
                currentListener.onDataReceived(
                    channelId,
                    ChannelType.QuecIotChannelTypeBLE,
                    WifiChannelManager.toDataPoints(pk, dk, ChannelType.QuecIotChannelTypeBLE, result)
                )
            }
        }
    }

    /**
     * Transparent packets take the same route as commands, but the raw bytes go to the listener as
     * transparentData instead of parsed points.
     */
    private object TransparentDataCallback : (String, String, QuecTtlvTransparentModel) -> Unit {
        override fun invoke(pk: String, dk: String, transparent: QuecTtlvTransparentModel) {
            val value: ByteArray? = transparent.payloads
            val channelId = "${pk}_$dk"
            // A null payload is logged as empty hex before the null check below drops it.
            log("recv transparent packets on [${channelId}]: ${HexUtils.toHex(value ?: byteArrayOf())}")
            if (value == null) {
                logWithChannel(channelId, "recv transparent is null")
                return
            }
            // For outer-user channels the packet is neither uploaded nor forwarded here.
            if (outerUserDevices.contains(channelId)) {
                log("ble transparent not handler")
            } else {
                if (connectedClients[channelId] == null) {
                    logWithChannel(channelId, "client is null")
                    return
                }
                upload(pk, dk, transparent.cmd, value)
                listener?.onDataReceived(channelId, ChannelType.QuecIotChannelTypeBLE, QuecIotDataPointsModel().also {
                    it.pk = pk
                    it.dk = dk
                    it.channelType = ChannelType.QuecIotChannelTypeBLE
                    it.transparentData = value
                })
                logWithChannel(channelId, "handle transparent: " + value.size)
            }
        }
    }

    /**
     * A BLE-only device reaches the cloud only through the phone: what it sends becomes a data record
     * (its command, its payload in hex) for the upload, whose list changes on the main thread.
     */
    private fun upload(pk: String, dk: String, type: Int, data: ByteArray) = ThreadUtils.runOnUiThread {
        QuecDeviceDataUploadManager.uploadData(listOf(QuecDeviceData(pk, dk, System.currentTimeMillis(), type, HexUtils.toHex(data))))
    }

    /**
     * Clearing loggedKeys lets logOnce messages print again for this scan, and clearing
     * scanResultMap leaves only devices seen in this scan as connect candidates.
     */
    private fun startScan() {
        log("startScan")
        synchronized(loggedKeys) { loggedKeys.clear() }
        scanResultMap.clear()
        var startTime = System.currentTimeMillis()
        QuecBleSdkImpl.scanDevice(
            { result ->
                    try {
                        if (result != null) {
                            if (outerUserDevices.contains(result.channelId())) {
                                return@scanDevice
                            }
                            val advData = result.extra
                            val timeSpace = System.currentTimeMillis() - startTime
                            logOnce(result.channelId(), "scan ble: $result , result: " + advData)
                            logOnce(result.channelId(), "scan ble use: $timeSpace ms")
                            val ver = advData.version
                            // Only devices whose advertised version passes
                            // supportPropertyExVersion are cached; each accepted result starts a
                            // connect check.
                            if (DeviceUtils.supportPropertyExVersion(ver)) {
                                scanResultMap[result.channelId()] = result
                                checkConnect()
                            }
                        }
                    } catch (e: Exception) {
                        log("scan callback error: $e")
                    }
            },
            { error ->
                log("BLE scan error: $error")
            },
            null,
            null
        )
    }

    /**
     * Connects waiting devices that already have a scan result, one after another in a single IO
     * coroutine; devices without one stay waiting for a later scan result to call this again.
     */
    private fun checkConnect() {
        val waitSize = waitConnectDevices.size
        val scanSize = scanResultMap.size
        val connectSize = connectedClients.size
        log("checkConnect , wait connect size: $waitSize , scan result size: $scanSize , connected size: $connectSize")
        // One connect pass at a time: advertisements that come in meanwhile do not start a second
        // link to a device that is being connected.
        if (waitConnectDevices.isEmpty() || bleChannelConnecting) {
            return
        }
        bleChannelConnecting = true
        // The complete block resets the flag, so a scan result that arrives after the pass can
        // start a new one.
        ScopeManager.launch(Dispatchers.IO, complete = {
            bleChannelConnecting = false
        }) {
            // ConcurrentHashMap iteration tolerates the removals that startConnectDevice and the
            // catch below make during the loop.
            for ((channelId, model) in waitConnectDevices.entries) {
                val device = scanResultMap[channelId]
                if (device == null) {
                    logOnce(channelId, "not found connectDevice")
                    continue
                }
                logOnce(channelId, "found connect device")
                var client: TtlvCommander? = null
                try {
                    client = QuecBleSdkImpl.convertDevice(device)
                    startConnectDevice(model, client, channelId)
                    onClientConnected(channelId, model, client, device)
                } catch (e: Exception) {
                    logOnce(channelId, "connect fail: $e")
                    // the link of a failed handshake is closed too, so that the device advertises again
                    client?.release()
                    waitConnectDevices.remove(channelId)
                    scanResultMap.remove(channelId)
                }
            }
        }
    }

    /**
     * Records the model and BLE connection so that connectChannel and getBleDevice can find them
     * later; a pending connectChannel callback is completed only if it was made for this same
     * channel, and its timeout is then cancelled.
     */
    internal fun onClientConnected(
        channelId: String,
        model: QuecDeviceModel,
        client: TtlvCommander,
        device: DeviceConnection
    ) {
        connectedDevices[channelId] = model
        connectBleDeviceMap[channelId] = device
        if (connectCallbackChannelId != channelId) return
        connectCallback?.onResult(QuecResult(true, client))
        connectCallback = null
        connectCallbackTimeout?.let {
            ThreadUtils.cancel(it)
        }
        connectCallbackTimeout = null
    }

    /**
     * Runs the handshake in order: link, random request, login with a password and that random,
     * then acts on the login code: 0 success, 2 unbound, anything else failure. Every failure
     * throws, so checkConnect's catch releases the client and drops the channel.
     */
    internal suspend fun startConnectDevice(
        model: QuecDeviceModel,
        client: TtlvCommander,
        channelId: String
    ) {
        logWithChannel(channelId, "startConnectDevice")
        logStepTime(channelId, "scan")
        client.connect()
        logStepTime(channelId, "connect")
        val randomCmd = RandomCommand.build()
        val randomResp = client.handleResponse(randomCmd)
        val random = RandomParser.parse(randomResp) ?: throw Exception("random is null")
        logStepTime(channelId, "random")
        logWithChannel(channelId, "random: $random")
        // The waiting model is read again instead of using the parameter: if cancelTask or
        // closeChannel removed it meanwhile the connect stops, and a model replaced by
        // updateDeviceInfo is picked up.
        val waitModel = waitConnectDevices[channelId] ?: run {
            logWithChannel(channelId, "model is null, stop connect")
            throw Exception("model is null, stop connect")
        }
        // The random is kept on the model that then goes into connectedClients.
        waitModel.random = random
        val password = getLoginPassword(waitModel)
        val loginCmd = LoginCommand.build(password, random)
        val loginResp = client.handleResponse(loginCmd)
        val ret = LoginResultParser.parse(loginResp)
        logWithChannel(channelId, "login ret: $ret")
        logStepTime(channelId, "login")
        logTotalTime(channelId)
        when (ret) {
            0L -> {
                // The password is Base64 text; its decoded bytes together with the random become
                // the encryption info of the client.
                val privateKey = Base64.decode(password, Base64.DEFAULT)
                client.setEncryptInfo(privateKey, random)
                // The channel is moved to connectedClients before the listener is told, so data
                // sent from that callback finds the client.
                waitConnectDevices.remove(channelId)
                connectedClients[channelId] = ConnectDevice(waitModel, client)
                listener?.onConnectChanged(
                    channelId,
                    ChannelType.QuecIotChannelTypeBLE,
                    true,
                    ""
                )
                // The version query runs in its own coroutine, so enabling the heartbeat and
                // recording the device do not wait for it.
                startClientListening(channelId, client)
                client.setHeartbeatEnabled(true)
                DeviceInfoManager.instance.recordDevice(model.pk, model.dk)
            }

            // The device reports it is unbound: a removed event goes to the listener, the channel
            // is closed, and the throw still lets checkConnect clean up.
            2L -> {
                val channelType = ChannelType.QuecIotChannelTypeBLE
                val points = DeviceUtils.buildPureBleRemovedEvent(channelId, channelType, false, null, null)
                listener?.onDataReceived(channelId, channelType, points)
                closeChannel(channelId)
                throw Exception("login fail , device unbind!")
            }

            else -> {
                throw Exception("login fail")
            }
        }
    }

    override fun getLogTag(): String {
        return "QuecBleChannelManagerEx"
    }

    private fun startClientListening(channelId: String, client: TtlvCommander) {
        ScopeManager.launch {
            GetVersionTask(client, channelId).run()
        }
    }

    /**
     * Logs the time since the previous mark for this channel and moves the mark, e.g. init at 1000
     * ms and link at 1800 ms log "connect" 800 ms. Without an earlier mark, lastTime is 0 and the
     * figure is the whole epoch time.
     */
    private fun logStepTime(channelId: String, mark: String) {
        val now = System.currentTimeMillis()
        val lastTime = lastUseTimeMap[channelId] ?: 0L
        logWithChannel(channelId, "use time: [$mark] " + TimeFormatUtils.format(now - lastTime))
        lastUseTimeMap[channelId] = now
    }

    /**
     * Time since markInitTime, i.e. from queueing through scan, link and login.
     */
    private fun logTotalTime(channelId: String) {
        logWithChannel(
            channelId,
            "use time: [total] " + TimeFormatUtils.format(
                System.currentTimeMillis() - (initTimeMap[channelId] ?: 0L)
            )
        )
    }

    /**
     * Both timers start at the same moment, so the first step ("scan") measures from queueing
     * until the handshake starts.
     */
    private fun markInitTime(channelId: String) {
        logWithChannel(channelId, "initTime")
        initTimeMap[channelId] = System.currentTimeMillis()
        lastUseTimeMap[channelId] = System.currentTimeMillis()
    }

    /**
     * Fire and forget: goes through sendData, so on a channel that is not connected it only logs.
     */
    override fun updateTimeSync(channelId: String) {
        logWithChannel(channelId, "updateTimeSync")
        val timeSyncCommand = TimeSyncCommand.eventBuild()
        sendData(channelId, timeSyncCommand)
    }

    /**
     * Sent the same way as the time sync; isResetChannel only selects the command variant.
     */
    override fun unbindDevice(channelId: String, isResetChannel: Boolean) {
        logWithChannel(channelId, "unbindDevice: isInit: $isResetChannel")
        val command = UnbindCommand.build(isResetChannel)
        sendData(channelId, command)
    }

    /**
     * The channel leaves the waiting and scan maps before checkBleScan, so the scan can stop when
     * no other device waits; the client is released in a coroutine.
     */
    override fun closeChannel(channelId: String) {
        logWithChannel(channelId, "closeChannel")
        try {
            waitConnectDevices.remove(channelId)
            scanResultMap.remove(channelId)
            DeviceInfoManager.instance.removeChannel(channelId)
            checkBleScan()
            ScopeManager.launch {
                connectedClients.remove(channelId)?.let {
                    it.client.release()
                }
            }
        } catch (e: Exception) {
            logWithChannel(channelId, "closeChannel fail: $e")
        }
    }

    /**
     * With waiting devices it makes sure a scan runs and restarts the timeout, so scanning stops
     * 38 seconds after the last call that found devices waiting. With none it stops scanning,
     * unless device-add mode is on.
     */
    private fun checkBleScan() {
        val waitSize = waitConnectDevices.size
        log("checkBleScan , wait connect size: $waitSize , scan result size: ${scanResultMap.size} , connected size: ${connectedClients.size}")
        if (waitSize > 0) {
            log("ensure ble scan")
            if (!MultiConnectionBleServiceImpl.getInstance().isScanning()) {
                startScan()
            }
            scanTimeout?.let {
                ThreadUtils.cancel(it)
            }
            scanTimeout = ThreadUtils.postDelayed(SCAN_TIMEOUT) {
                log("scan timeout")
                stopScan()
            }
        } else {
            log("not need scan")
            // In device-add mode both the scan and its timer are left as they are.
            if (deviceAddMode) {
                log("in device adding... filter")
                return
            }
            scanTimeout?.let {
                ThreadUtils.cancel(it)
            }
            scanTimeout = null
            stopScan()
        }
    }

    /**
     * Prefers the fresh scan result and falls back to the connection recorded at login; returns
     * null when neither map has the channel.
     */
    fun getBleDevice(channelId: String): DeviceConnection? {
        log("getBleDevice: $channelId")
        val scanDevice = scanResultMap[channelId]
        if (scanDevice != null) {
            logWithChannel(channelId, "getBleDevice: find cache in scanResultMap")
            return scanDevice
        }
        val connectedBleDevice = connectBleDeviceMap[channelId]
        if (connectedBleDevice != null) {
            logWithChannel(channelId, "getBleDevice: find cache in connectBleDeviceMap")
            return connectedBleDevice
        } else {
            logWithChannel(channelId, "getBleDevice: not find cache")
            return connectedBleDevice
        }
    }

    /**
     * Dedups by channel plus message hash, e.g. "A_B" and a hash of 123 give "A_B123"; startScan
     * clears the set, so each message prints once per scan.
     */
    private fun logOnce(key: String, msg: String) {
        val logKey = key + msg.hashCode()
        if (synchronized(loggedKeys) { loggedKeys.add(logKey) }) {
            log(msg)
        }
    }

    /**
     * Only changes a BleVersion already stored for the channel; for an unknown channel the call is
     * ignored.
     */
    fun updateBleVersionInfo(channelId: String, versionInfo: List<BleVersionInfo>) {
        logWithChannel(channelId, "updateBleVersionInfo: $versionInfo")
        channelInfoMap[channelId]?.info = versionInfo.toMutableList()
    }

    /**
     * Only read by checkBleScan, where it keeps the scan running while nothing waits.
     */
    fun setDeviceAddMode(open: Boolean) {
        log("setDeviceAddMode: $open")
        deviceAddMode = open
    }

    /**
     * Only logs; no channel data is removed.
     */
    override fun cleanChannelData(channelId: String) {
        logWithChannel(channelId, "cleanChannelData")
    }

    /**
     * Locks the object, the same lock startMultiChannel holds, so the timeout is cleared and the
     * SDK scan stopped together.
     */
    override fun stopScan() {
        log("stop scan")
        synchronized(this) {
            scanTimeout?.let {
                ThreadUtils.cancel(it)
                scanTimeout = null
            }
            QuecBleSdkImpl.stopScan()
        }
    }

    /** Forgets a device still waiting to be connected. */
    fun cancelTask(channelId: String) {
        // A handshake already past the model re-read in startConnectDevice still completes.
        waitConnectDevices.remove(channelId)
    }

    fun getChannelInfo(channelId: String): BleVersion? {
        return channelInfoMap[channelId]
    }

    /**
     * The connected map is copied before clearing, so the clients are released in the coroutine
     * after every map is already empty; scanResultMap and outerUserDevices are kept.
     */
    override fun closeChannelAll() {
        log("closeChannelAll")
        try {
            waitConnectDevices.clear()
            val devices = HashMap(connectedClients).entries
            connectedClients.clear()
            connectedDevices.clear()
            connectBleDeviceMap.clear()
            ScopeManager.launch {
                devices.forEach {
                    it.value.client.release()
                }
            }
            stopScan()
        } catch (e: Exception) {
            log("closeChannelAll fail: $e")
        }
    }

    /**
     * Outer channels are skipped by the scan, the data callbacks and the disconnect re-queue.
     */
    fun setOuterUserDevice(channelId: String, outer: Boolean) {
        log("setOuterUserDevice: $channelId, $outer")
        if (outer) {
            outerUserDevices.add(channelId)
        } else {
            outerUserDevices.remove(channelId)
        }
    }

    fun setCallBackListener(callBackListener: ChannelListener) {
        listener = callBackListener
    }

    /**
     * Three outcomes: already connected gives the client at once; a channel connected before gets
     * requeued with the callback pending; a channel never connected fails with code -2. Only one
     * pending callback is kept: a new call replaces the earlier one and cancels its timeout.
     */
    fun connectChannel(channelId: String, callback: QuecCallback<TtlvCommander?>) {
        val client = connectedClients[channelId]?.client
        if (client != null) {
            callback.onResult(QuecResult(true, client))
            return
        }
        val model = connectedDevices[channelId]
        if (model != null) {
            logWithChannel(channelId, "find cache")
            connectCallback = callback
            connectCallbackChannelId = channelId
            connectCallbackTimeout?.let {
                ThreadUtils.cancel(it)
            }
            // Timeout is 30 s + 10 s = 40 000 ms; on expiry the callback fails with code -1, and a
            // later login no longer reaches it.
            connectCallbackTimeout = ThreadUtils.postDelayed(CONNECT_TIMEOUT + 10 *
                    DateUtils.SECOND_IN_MILLIS) {
                logWithChannel(channelId, "connectCallbackTimeout")
                connectCallbackTimeout = null
                connectCallback = null
                callback.onResult(
                    QuecResult(
                        false,
                        null,
                        -1,
                        "ble has not been connected"
                    )
                )
            }
            startMultiChannel(mapOf(channelId to model))
        } else {
            logWithChannel(channelId, "not found cache")
            callback.onResult(
                QuecResult(
                    false,
                    null,
                    -2,
                    "ble has not been connected"
                )
            )
        }
    }

    /**
     * Null when no BleVersion is stored for the channel.
     */
    fun getVersionInfo(channelId: String): List<BleVersionInfo>? {
        return getChannelInfo(channelId)?.info
    }

    /**
     * Null or empty maps are ignored; models overwrite waiting entries with the same key, each
     * device's recorded time, channel info and timers are reset, and the scan is started.
     */
    override fun startMultiChannel(connectChannel: Map<String, QuecDeviceModel>?) {
        synchronized(this) {
            if (connectChannel.isNullOrEmpty()) {
                return
            }
            log("startMultiChannel: ${connectChannel.keys}")
            waitConnectDevices.putAll(connectChannel)
            connectChannel.entries.forEach {
                DeviceInfoManager.instance.recordDeviceTime(it.value.pk, it.value.dk, it.value.btLastUseTime)
                DeviceInfoManager.instance.clearChannel(it.value.channelId)
                // The timers are keyed by the model's channelId, which the startConnectDevice logs
                // then read.
                markInitTime(it.value.channelId)
            }
            checkBleScan()
        }
    }

    /**
     * A snapshot list of the models that finished login.
     */
    fun getConnectedClientsList(): List<QuecDeviceModel> {
        return connectedClients.values.map { it.device }
    }

    /**
     * The request is sent asynchronously; its result is only logged, and the caller gets no
     * result.
     */
    override fun sendData(channelId: String, command: QuecTtlvCommandModel) {
        logWithChannel(channelId, "sendData: ${TtlvUtils.format(command)}")
        val client = connectedClients[channelId]?.client
        if (client != null) {
            client.sendRequest(command) {
                logWithChannel(
                    channelId,
                    "sendData [${TtlvUtils.cmdName(command.cmd)}] ret: $it"
                )
            }
        } else {
            logWithChannel(channelId, "sendData fail: client is null")
        }
    }

    /**
     * The callback gets onSuccess(0) once sendRaw returns, onError through the failure block if it
     * throws, or onError at once when the channel is not connected.
     */
    override fun sendTransparentData(channelId: String, data: ByteArray, callback: ResultCallback<Int>) {
        logWithChannel(channelId, "sendTransparentData: " + HexUtils.toHex(data))
        val client = connectedClients[channelId]?.client
        if (client != null) {
            ScopeManager.launch(
                failure = { e ->
                    logWithChannel(channelId, "sendTransparentData fail: $e")
                    callback.onError(QuecResult(e))
                }
            ) {
                client.sendRaw(data)
                callback.onSuccess(0)
            }
        } else {
            logWithChannel(channelId, "sendTransparentData fail: client is null")
            callback.onError(QuecResult(Exception("client is null")))
        }
    }

    /**
     * Replaces the model only where one is already stored; the model inside a ConnectDevice in
     * connectedClients is not changed.
     */
    override fun updateDeviceInfo(deviceModel: QuecDeviceModel) {
        if (waitConnectDevices[deviceModel.channelId] != null) {
            log("update wait connect device info")
            waitConnectDevices[deviceModel.channelId] = deviceModel
        }
        if (connectedDevices[deviceModel.channelId] != null) {
            log("update connect device info")
            connectedDevices[deviceModel.channelId] = deviceModel
        }
    }
}
