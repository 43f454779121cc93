/*
 * Wraps a per-channel IoT device connection behind the DeviceChannel interface and keeps one
 * client per channel id in a shared map. Outgoing calls become IotChannelManager sends tagged with
 * a numeric code, and each send's asynchronous result is turned into a QuecResult by a small
 * adapter class. Incoming traffic runs the other way: one global channel listener, registered
 * once, looks up the client by channel id and fans connection changes, data points and removals
 * out to that client's listeners. State changes for a single device are forwarded through a
 * DeviceStateListener that is set when the client is built.
 */
package BelmeBex

import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.entity.QuecSimpleCallBack
import com.galrenex.sdk.iot.channel.kit.IotChannelManager
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener
import com.galrenex.sdk.iot.channel.kit.chanel.QuecBleChannelManagerEx
import com.galrenex.sdk.iot.channel.kit.chanel.bean.ChannelResult
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceItem
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode
import com.galrenex.sdk.iot.channel.kit.model.BleVersion
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel.DataModel
import devicestate.DeviceRegistry
import devicestate.DeviceState2
import devicestate.DeviceStateListener
import logging.Logger
import callback.ResultCallback
import app.brirovex.TtlvCommander
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Get instances through createClient or getClient so that the companion map, which the global
 * listener reads, knows about them; a client built directly never receives channel events.
 */
class DeviceClient(val device: QuecDeviceModel) : DeviceChannel {
    companion object {
        /**
         * Keyed by channelId. The global listener reads this map, so an event for an id that is
         * not in it is dropped.
         */
        private val clients: MutableMap<String, DeviceChannel> = mutableMapOf()

        /**
         * Runs once, when the companion is first touched, so the single global listener exists
         * before any client is created through createClient or getClient.
         */
        init {
            // Global channel events are dispatched to the listeners of the matching client
            IotChannelManager.getInstance().addChannelListener(object : ChannelListener {
                override fun onConnectChanged(channelId: String, channelType: ChannelType, value: Boolean, extra: String) {
                    // The safe cast skips any map entry that is not a DeviceClient, so its events
                    // are ignored.
                    val client = clients[channelId] as? DeviceClient
                    if (client != null) {
                        for (it in listeners(client)) {
                            val device = client.device
                            // The online state is read again for each listener rather than once
                            // for the event.
                            val state = IotChannelManager.getInstance().getOnlineState(channelId)
                            it.onDeviceStatusChanged(device, state)
                        }
                    }
                }

                override fun onDataReceived(channelId: String, channelType: ChannelType, model: QuecIotDataPointsModel?) {
                    // Events that carry no data-point model are dropped before any listener sees
                    // them.
                    if (model == null) return
                    val client = clients[channelId] as? DeviceClient
                    if (client != null) {
                        for (it in listeners(client)) {
                            val device = client.device
                            it.onDataReceived(device, model)
                            // Each listener first gets the data, then the removal notice. The
                            // client stays in the map until removeClient is called.
                            if (model.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionPureBtRemove) {
                                it.onDeviceRemoved(client.device)
                            }
                        }
                    }
                }

                // Only logs; listeners are not notified of disconnects here.
                override fun onDisconnected(channelId: String, channelType: ChannelType) {
                    Logger.i("QuecDeviceClient", "[${channelId}] onDisConnect")
                }
            })
        }

        /**
         * Lets the companion reach the instance's private listener list.
         */
        private fun listeners(client: DeviceClient) = client.listeners

        /**
         * Only forgets the map entry; it does not cancel tasks or close channels, so call release
         * or disconnect first if those are needed.
         */
        fun removeClient(deviceId: String) {
            Logger.i("QuecDeviceClient", "removeClient: ${deviceId}")
            clients.remove(deviceId)
        }

        /**
         * On a map miss, a device cached by the channel manager is wrapped and stored through
         * createClient. Example: the id is absent from the map but cached, so a new client is
         * created and later lookups hit the map. If it is absent from both, null is returned.
         */
        fun getClient(deviceId: String): DeviceChannel? {
            var client = clients[deviceId]
            if (client == null) {
                val cacheDevice = IotChannelManager.getInstance().getDevice(deviceId)
                if (cacheDevice != null) {
                    Logger.i("QuecDeviceClient", "[${deviceId}] initWithId use cache device")
                    client = createClient(cacheDevice)
                }
            }
            return client
        }

        /**
         * When a client already exists for the channel id, it is reused and its device info is
         * updated instead of being replaced, so listeners registered on it stay attached.
         */
        fun createClient(device: QuecDeviceModel): DeviceChannel {
            var client = clients[device.channelId]
            if (client == null) {
                client = DeviceClient(device)
                clients[device.channelId] = client
            } else {
                client.updateDeviceInfo(device)
            }
            return client
        }
    }

    private val channel: IotChannelManager
    /**
     * Copy-on-write iteration works on a snapshot, so a listener may add or remove listeners while
     * an event is being dispatched.
     */
    private val listeners: CopyOnWriteArrayList<DeviceChannel.ChannelListener>

    init {
        this.channel = IotChannelManager.getInstance()
        this.listeners = CopyOnWriteArrayList()
        // Forwards per-device state changes to the registered listeners
        channel.setDeviceStatus(device, object : DeviceStateListener {
            override fun onStateChanged(state: DeviceState2) {
                for (it in listeners) {
                    it.onDeviceEvent(this@DeviceClient.device, state.getValue())
                }
            }
        })
    }

    private fun log(msg: String) {
        Logger.i("QuecDeviceClient", "[${device.channelId}] $msg")
    }

    /**
     * A new adapter is made for every send. A null callback is allowed, and the result is then
     * dropped.
     */
    private fun wrapCallback(backCallback: QuecSimpleCallBack?): ResultCallback<*> = SimpleCallbackAdapter(backCallback)

    override fun getConnectState(): Int = channel.getOnlineState(device.channelId)

    /**
     * Builds a transparent-send model stamped with this device's product and device keys, then
     * dispatches it on the device's channel.
     */
    fun sendTransparentData(transparentData: ByteArray, sendMode: SendMode, extraData: QuecIotChannelExtraData?, backCallback: QuecSimpleCallBack?) {
        val model = QuecIotDataPointsModel()
        model.pk = device.productKey
        model.dk = device.deviceKey
        model.action = QuecIotDataPointsModel.Action.QuecIotDataPointActionTransparent_Send
        model.transparentData = transparentData
        channel.dispatchDataPoints(device.channelId, model, sendMode, extraData, wrapCallback(backCallback))
    }

    /**
     * Only cancels pending BLE work keyed by product and device key. Listeners and the map entry
     * stay in place.
     */
    override fun release() {
        channel.cancelBleTask(device.productKey, device.deviceKey)
    }

    override fun pushDataPoints(dataPoints: List<DataModel>, sendMode: SendMode, backCallback: QuecSimpleCallBack?) {
        pushDataPointsWithExtra(dataPoints, sendMode, null, backCallback)
    }

    override fun pushDataPointsWithExtra(dataPoints: List<DataModel>, sendMode: SendMode, extraData: QuecIotChannelExtraData?, backCallback: QuecSimpleCallBack?) {
        // Pushes and writes all end here and share code 0x13, while reports use 0x11 and queries
        // use 0x31.
        channel.sendDataPoint(device.channelId, 0x13, dataPoints, sendMode, extraData, wrapCallback(backCallback))
    }

    /**
     * Behaves the same as pushDataPoints.
     */
    override fun writeDataPointsByMode(dataPoints: List<DataModel>, sendMode: SendMode, backCallback: QuecSimpleCallBack?) {
        pushDataPointsWithExtra(dataPoints, sendMode, null, backCallback)
    }

    override fun writeDataPointsWithExtra(dataPoints: List<DataModel>, sendMode: SendMode, extraData: QuecIotChannelExtraData?, backCallback: QuecSimpleCallBack?) {
        pushDataPointsWithExtra(dataPoints, sendMode, extraData, backCallback)
    }

    /**
     * Works on the global map and ignores this instance; it may update an existing client instead
     * of creating one.
     */
    override fun addDevice(deviceModel: QuecDeviceModel) {
        createClient(deviceModel)
    }

    /**
     * Same as a push with the automatic send mode and no extra data.
     */
    override fun writeDataPoints(dataPoints: List<DataModel>, backCallback: QuecSimpleCallBack?) {
        pushDataPointsWithExtra(dataPoints, SendMode.QuecIotDataSendModeAuto, null, backCallback)
    }

    override fun reportDataPoints(dataPoints: List<DataModel>, sendMode: SendMode, backCallback: QuecSimpleCallBack?) {
        reportDataPointsWithExtra(dataPoints, sendMode, null, backCallback)
    }

    override fun reportDataPointsWithExtra(dataPoints: List<DataModel>, sendMode: SendMode, extraData: QuecIotChannelExtraData?, backCallback: QuecSimpleCallBack?) {
        // The report path; sendDataPoints also ends here, with the automatic mode.
        channel.sendDataPoint(device.channelId, 0x11, dataPoints, sendMode, extraData, wrapCallback(backCallback))
    }

    override fun sendDataPoints(dataPoints: List<DataModel>, backCallback: QuecSimpleCallBack?) {
        reportDataPointsWithExtra(dataPoints, SendMode.QuecIotDataSendModeAuto, null, backCallback)
    }

    override fun queryDataPoints(sendMode: SendMode, dataPoints: List<DataModel>, backCallback: QuecCallback<ChannelResult>) {
        // Query results go through ResultCallbackAdapter, which hands a possibly null
        // ChannelResult to the caller on success.
        channel.sendDataPoint(device.channelId, 0x31, dataPoints, sendMode, null, ResultCallbackAdapter(backCallback))
    }

    override fun queryDeviceList(sendMode: SendMode, callback: QuecCallback<List<DeviceItem>>) {
        // Sends no data points; the requested list comes back through ListCallbackAdapter.
        channel.sendDataPoint(device.channelId, 0x7051, listOf(), sendMode, null, ListCallbackAdapter(callback))
    }

    /**
     * A query with an empty data-point list and the automatic mode.
     */
    override fun fetchChannelInfo(backCallback: QuecCallback<ChannelResult>) {
        queryDataPoints(SendMode.QuecIotDataSendModeAuto, listOf(), backCallback)
    }

    override fun bindChannel(channelType: ChannelType) {
        channel.closeChannel(device.channelId, channelType.getVal())
    }

    override fun queryDeviceInfo(backCallback: QuecCallback<TtlvCommander>) {
        // The cast only widens the type argument to allow null. Generic erasure makes it succeed
        // at runtime.
        @Suppress("UNCHECKED_CAST")
        QuecBleChannelManagerEx.connectChannel(device.channelId, backCallback as QuecCallback<TtlvCommander?>)
    }

    override fun getChannelInfo(): BleVersion? = channel.getChannelInfo(device.channelId)

    /**
     * Always uses the BLE send mode, whatever mode the channel was started with.
     */
    override fun sendRawData(rawData: ByteArray, backCallback: QuecSimpleCallBack?) {
        sendTransparentData(rawData, SendMode.QuecIotDataSendModeBLE, null, backCallback)
    }

    override fun setDataListener(mode: SendMode) {
        // Differs from connect only in that the caller picks the send mode.
        channel.startChannelAuto(QuecBaseApp.getInstance(), device, mode)
    }

    override fun connect() {
        channel.startChannelAuto(QuecBaseApp.getInstance(), device, SendMode.QuecIotDataSendModeAuto)
    }

    /**
     * Closes the BLE channel first, then the Wi-Fi channel, for the same channel id.
     */
    override fun disconnect() {
        channel.closeChannel(device.channelId, ChannelType.QuecIotChannelTypeBLE.getVal())
        channel.closeChannel(device.channelId, ChannelType.QuecIotChannelTypeWifi.getVal())
    }

    /**
     * The client keeps its original device reference; DeviceRegistry receives both the old and the
     * new model.
     */
    override fun updateDeviceInfo(device: QuecDeviceModel) {
        log("updateDeviceInfo")
        DeviceRegistry.updateDevice(this.device, device)
    }

    override fun removeChannelListener(listener: DeviceChannel.ChannelListener) {
        log("removeListener")
        listeners.remove(listener)
    }

    /**
     * The contains check keeps duplicates out of the list. The check and the add are separate
     * steps, so two threads adding the same listener at once could both pass the check.
     */
    override fun addChannelListener(listener: DeviceChannel.ChannelListener) {
        log("addListener")
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun getProtocolType(): Int = channel.getConnectingState(device)

    /**
     * Success wraps the item list; failure copies code, message and subCode into a failed result
     * with null data.
     */
    private class ListCallbackAdapter(private val callback: QuecCallback<List<DeviceItem>>) : ResultCallback<List<DeviceItem>> {
        override fun onSuccess(items: List<DeviceItem>) {
            callback.onResult(QuecResult(true, items))
        }

        override fun onError(result: QuecResult<Unit>) {
            callback.onResult(QuecResult(false, null, result.code, result.msg, result.subCode))
        }
    }

    private class ResultCallbackAdapter(private val callback: QuecCallback<ChannelResult>) : ResultCallback<ChannelResult?> {
        override fun onSuccess(data: ChannelResult?) {
            callback.onResult(QuecResult(true, data))
        }

        override fun onError(result: QuecResult<Unit>) {
            callback.onResult(QuecResult(false, null, result.code, result.msg, result.subCode))
        }
    }

    /**
     * Success always reports the value 0 and drops whatever payload the channel returned. Failure
     * passes the error details through.
     */
    private class SimpleCallbackAdapter(private val backCallback: QuecSimpleCallBack?) : ResultCallback<Any?> {
        override fun onSuccess(any: Any?) {
            backCallback?.onResult(QuecResult(true, 0))
        }

        override fun onError(result: QuecResult<Unit>) {
            backCallback?.onResult(QuecResult(false, null, result.code, result.msg, result.subCode))
        }
    }
}
