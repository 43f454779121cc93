/*
 * Keeps the device list's IoT channels in step with the app. refreshIotChannel hands a fetched
 * device list to DeviceChannelManager to start channels, first sending Matter access entries for
 * Matter devices, and every channel reports to one shared channelCallback. That callback turns
 * connection changes into ChannelOnlineStateEvent posts and republishes each received data-point
 * model on EventBus. init has to run first so the sticky subscribers for channel switch, device
 * add and unbind events get delivered, and unInitIotChannel reverses it. Switching reads the
 * device model cached under "quecDeviceModel", which the unbind handler clears.
 */
package app.device.list

import android.content.Context
import android.text.TextUtils
import app.callback.DeviceChannelManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import logging.Logger
import matterdata.MatterCatEntry
import devicelist.DeviceListResult
import service.MatterInfoSender
import service.ServiceRegistry2
import storage.KeyValueStore
import com.galrenex.app.device.bean.ChangeDeviceChannelEvent
import com.galrenex.app.device.bean.ChannelOnlineStateEvent
import com.galrenex.app.device.bean.RefreshUnbindDeviceEvent
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.utils.JsonUtils
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.device.list.viewmodel.DeviceListViewModel
import com.galrenex.business.smart.config.api.AddDeviceEvent
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel
import com.galrenex.sdk.matter.api.MatterInfo
import org.greenrobot.eventbus.ThreadMode

/**
 * 管理设备列表的 IOT 通道：建立通道、切换通道模式并转发通道事件
 */
object QuecDeviceListManager {
    private const val TAG = "QuecDeviceListManager"
    private val channelIdSet = HashSet<String>()

    /**
     * IOT 通道的连接、数据和断开回调
     */
    private val channelCallback: ChannelListener = object : ChannelListener {
        // The isOnline flag is only logged; the state that gets posted is looked up later from
        // DeviceChannelManager, after ThreadUtils runs the posted block.
        override fun onConnectChanged(
            channelId: String,
            channelType: ChannelType,
            isOnline: Boolean,
            errMsg: String?
        ) {
            logDebug(
                channelId, "onConnect, " +
                        "type: $channelType" +
                        " ,isOnline: $isOnline" +
                        " ,msg: $errMsg"
            )
            // Handled via ThreadUtils, not on the channel callback's own thread.
            ThreadUtils.post { handleChannelOnlineState(isOnline, channelId, channelType) }
        }

        // The first parameter is the channel id and is used only for logging; a null model posts
        // nothing at all.
        override fun onDataReceived(
            s: String,
            quecIotChannelType: ChannelType,
            model: QuecIotDataPointsModel?
        ) {
            logDebug(s, "onData")
            model?.let {
                // A user-bind action posts RefreshUnbindDeviceEvent with the id built as
                // productKey_deviceKey, e.g. pk "p1", dk "d1" gives "p1_d1", the same format
                // handlerAddDeviceEvent builds, so handlerDeleteDeviceEvent below can refresh that
                // channel.
                if (it.action
                    == QuecIotDataPointsModel.Action.QuecIotDataPointActionENDUSER_USER_BIND
                ) {
                    EventBus.getDefault()
                        .post(
                            RefreshUnbindDeviceEvent("${it.pk}_${it.dk}")
                        )
                }
            }
            // Every non-null model, bind action or not, is posted as is for subscribers of
            // QuecIotDataPointsModel.
            model?.let { EventBus.getDefault().post(it) }
        }

        // Disconnects are only logged; no state event is posted for them.
        override fun onDisconnected(channelId: String, channelType: ChannelType) {
            logDebug(channelId, "onDisConnect, type: $channelType")
        }
    }


    /**
     * The event carries whatever getOnlineState returns when this runs, so subscribers see the
     * manager's stored state rather than the raw callback flag.
     */
    private fun handleChannelOnlineState(
        isOnline: Boolean,
        channelId: String,
        channelType: ChannelType
    ) {
        val state = DeviceChannelManager.getInstance().getOnlineState(channelId)
        logDebug(channelId, "handleChannelOnlineState, isOnline: $isOnline, ,type: $channelType ,state: $state")
        Logger.i("iot-channel onLineState", "channelId $channelId" + " state" + state)
        val channelState = ChannelOnlineStateEvent()
        channelState.onLineState = state
        channelState.channelId = channelId
        EventBus.getDefault().post(channelState)
    }

    private fun logDebug(channelId: String, msg: String) {
        Logger.i(TAG, "[$channelId] $msg")
    }

    /**
     * Each element is cast to QuecDeviceModel, so any other DeviceModel subtype throws
     * ClassCastException; the map returns the same objects and only adds the Matter send as a side
     * effect.
     */
    private fun setIotChannel(context: Context?, deviceModels: List<DeviceModel>) {
        Logger.d(
            TAG,
            "setIotChannel::deviceModels::${JsonUtils.toJson(deviceModels)}"
        )
        val quecDeviceModels = deviceModels.map {
            // Matter 设备注册 MatterInfo 信息
            val model = (it as QuecDeviceModel)
            // isMatter must be exactly 1; a null catList still sends a MatterInfo, with a null
            // catList.
            if (model.isMatter == 1 && model.matterInfo != null) {
                ServiceRegistry2.getService(MatterInfoSender::class.java)
                    .send(
                        MatterInfo().apply {
                            // Each cat entry is copied field by field into a MatterCatEntry.
                            catList = model.matterInfo.catList?.map {
                                MatterCatEntry().apply {
                                    privilege = it.privilege
                                    cat = it.cat
                                }
                            }
                        }
                    )
            }
            model
        }
        Logger.d(
            TAG,
            "setIotChannel::QuecDeviceModels::${JsonUtils.toJson(quecDeviceModels)}"
        )


        // Without a context no channel is started and only a warning is logged.
        context?.let { context ->
            DeviceChannelManager.getInstance()
                .startChannels(context, quecDeviceModels, channelCallback)
        } ?: run {
            Logger.w(TAG, "setIotChannel::context is null!")
        }
    }

    /**
     * The isRegistered check lets init be called more than once, since EventBus throws when the
     * same subscriber registers twice.
     */
    fun init() {
        Logger.i(TAG, "init")
        if (!EventBus.getDefault()
                .isRegistered(this)
        ) {
            EventBus.getDefault()
                .register(this)
        }
        DeviceChannelManager.getInstance().init()
    }

    /**
     * Unregisters first so no sticky switch, add or unbind event starts channel work during
     * release; the shared listener is removed last.
     */
    fun unInitIotChannel() {
        Logger.i(
            TAG,
            "unInitIotChannel"
        )

        if (EventBus.getDefault()
                .isRegistered(this)
        ) {
            EventBus.getDefault().unregister(this)
        }

        DeviceChannelManager.getInstance().release()
        DeviceChannelManager.getInstance()
            .removeListener(channelCallback)
    }


    /**
     * Codes map 1 to Wi-Fi, 2 to WS, 3 to BLE and anything else to Auto, e.g. model 5 gives Auto;
     * being sticky, the last such event is also delivered on registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun changeDeviceChannel(event: ChangeDeviceChannelEvent) {
        Logger.print("== 发送来切换设备通道成功事件 ===")
        val mode = when (event.model) {
            1 -> SendMode.QuecIotDataSendModeWifi
            2 -> SendMode.QuecIotDataSendModeWS
            3 -> SendMode.QuecIotDataSendModeBLE
            else -> SendMode.QuecIotDataSendModeAuto
        }

        // An empty cached value, or JSON that parses to null, ends the switch with no change, so
        // after an unbind clears the key a switch does nothing until the model is stored again.
        val stringSp = KeyValueStore.getInstance().getString("quecDeviceModel", "")
        if (TextUtils.isEmpty(stringSp)) {
            return
        }

        val model: QuecDeviceModel = JsonUtils.fromJson(stringSp, QuecDeviceModel::class.java) ?: return

        // setListener returns the manager so switchChannel chains on it; the application instance
        // serves as context.
        DeviceChannelManager.getInstance().setListener(channelCallback).switchChannel(
            QuecBaseApp.getInstance(),
            model,
            mode
        )
    }

    /**
     * A null result or null deviceList skips channel setup; an empty list still goes on to
     * startChannels.
     */
    fun refreshIotChannel(context: Context?, result: DeviceListResult?) {
        Logger.d(
            TAG,
            "refreshIotChannel,size = ${result?.deviceList?.size}"
        )
        result?.deviceList?.let { setIotChannel(context, it) }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handlerAddDeviceEvent(event: AddDeviceEvent?) {
        Logger.i(TAG, "== 发送来添加设备成功事件 ===")
        // Both keys must be non-empty; the refreshed id is productKey_deviceKey.
        if (!TextUtils.isEmpty(event?.productKey) && !TextUtils.isEmpty(event?.deviceKey)) {
            DeviceChannelManager.getInstance().refreshChannel(
                "${event?.productKey}_${event?.deviceKey}")
        }
    }

    /**
     * Clears the list view model cache and the cached switch model before refreshing the channel,
     * and skips the refresh for an empty channelId.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handlerDeleteDeviceEvent(event: RefreshUnbindDeviceEvent) {
        Logger.i(TAG, "== 发送来删除设备成功事件 === handlerDeleteDeviceEvent")
        DeviceListViewModel.clearCache()
        // 清除 quecDeviceModel 的缓存数据
        Logger.i(TAG, "clear QUEC_DEVICE_MODEL data")
        KeyValueStore.getInstance().putString("quecDeviceModel", "")

        if (!TextUtils.isEmpty(event.channelId)) {
            DeviceChannelManager.getInstance().refreshChannel(event.channelId)
        }
    }
}
