/*
 * Tracks every started device and drives its BLE, LAN WiFi and WebSocket channels from one shared
 * singleton. startChannel chooses which channel to open from the device's capability mask, its
 * current online mask and the phone's network state. It then arms a delayed timeout per channel
 * that either falls back to another channel or clears the connecting flag. The BLE, WiFi and WS
 * managers report into stateListener, which updates the per-device DeviceStatus masks and
 * ConnectingStateManager flags before relaying events through dispatchListener. sendDataTopic
 * builds a TTLV command with a rolling packet id, registers the caller's callback with ResponseHub
 * under a message key, and writes the command to an enabled channel. The first startChannels or
 * startChannel call captures the Context that the network checks and listener registration read
 * later.
 */
package com.galrenex.sdk.iot.channel.kit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.app.device.deviceservice.QuecDeviceService;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceStatus;
import com.galrenex.sdk.iot.channel.kit.chanel.WifiChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.QuecBleChannelManagerEx;
import com.galrenex.sdk.iot.channel.kit.chanel.WsChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.iot.channel.kit.model.BleVersion;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.util.NetworkChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tips.BluetoothTipPopup;

import devicestate.DeviceStateListener;
import support.NetworkStateHelper;
import support.NetworkTypeHelper;
import devicestate.ConnectingStateManager;
import devicestate.DeviceState2;
import support.TtlvPacketBuilder;

import org.json.JSONObject;

import kotlin.Unit;

import service.MatterInfoSender;
import service.ServiceRegistry2;

import app.brirovex.TtlvCommander;

import BelmeBex.DeviceChannel;
import BelmeBex.DeviceClient;

import logging.Logger;

import callback.ResultCallback;

/**
 * 设备通信通道管理器（单例）。
 * <p>
 * 统一管理 BLE、WiFi、WebSocket 三种通信通道的生命周期：
 * <ul>
 *   <li>根据设备能力和网络状态自动选择通道</li>
 *   <li>通道连接超时处理（WiFi 超时后尝试 BLE 等）</li>
 *   <li>数据发送时自动选择可用通道</li>
 *   <li>设备在线/离线状态聚合管理</li>
 * </ul>
 */
public class IotChannelManager {

    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile IotChannelManager instance;
    /**
     * Set only while it is still null, by the first startChannels or startChannel call, and never
     * replaced afterwards. The network checks, restarts and reconnects all read this one Context.
     */
    private Context context;
    /**
     * The single primary listener set by setChannelListener. dispatchListener notifies it before
     * any listener in channelListeners.
     */
    private ChannelListener channelListener;
    /**
     * The constructor points this BLE manager's callbacks at stateListener, so every BLE result
     * passes through the same state bookkeeping as the WiFi and WS results.
     */
    private final QuecBleChannelManagerEx bleChannel = QuecBleChannelManagerEx.INSTANCE;

    // ---- 设备与状态 ----
    /** key_"pk_dk", value_QuecDeviceModel */
    private final Map<String, QuecDeviceModel> deviceModels = new ConcurrentHashMap<String, QuecDeviceModel>();
    /**
     * Replaced wholesale by each non-empty startChannels call. restoreChannels and
     * closeAllChannels read it, and removeDeviceChannel drops single entries from it.
     */
    private final List<QuecDeviceModel> deviceList = new ArrayList<QuecDeviceModel>();
    /**
     * Holds devices passed to startChannel, plus devices passed to startChannels whose connecting
     * state was 0. findOnlineDevice, closeChannel, updateChannelsByState and network-change
     * restarts look devices up here.
     */
    private final Set<QuecDeviceModel> onlineDevices = new HashSet<QuecDeviceModel>();
    /**
     * Reconnect candidates keyed by channelId. stateListener adds a device when its BLE attempt
     * fails or its link drops, and removes it when any channel connects successfully.
     * reconnectBleDevices restarts every entry.
     */
    private final Map<String, QuecDeviceModel> bleConnectedDevices = new ConcurrentHashMap<String, QuecDeviceModel>();

    /**
     * Makes startNetworkListening register with NetworkChangedListener only once, even though both
     * startChannels and startChannel call it.
     */
    private boolean networkListening = false;
    /**
     * Pending delayed tasks keyed by channelId, an underscore and the channel type's string form.
     * addTimeout is always preceded by removeTimeout for the same key, so each device has at most
     * one pending task per channel type.
     */
    private final Map<String, Runnable> timeoutTasks = new ConcurrentHashMap<String, Runnable>();

    /**
     * incrementAndGet runs before the value is used, so the first packet id is 3. sendDataTopic
     * resets the counter to 2 when it reaches 65535, which keeps ids within 3..65534.
     */
    private final AtomicInteger packetIdCounter = new AtomicInteger(2);
    /**
     * Per-device flags for channel attempts that are in progress (WS, WiFi, BLE). A state of 0
     * means nothing is connecting. startChannels only registers a device as online when its state
     * is 0.
     */
    private final ConnectingStateManager connectingStates = new ConnectingStateManager();
    /** key_channelId, value_DeviceStatus -- 每个设备的统一状态 */
    private final Map<String, DeviceStatus> deviceStatuses = new ConcurrentHashMap<String, DeviceStatus>();
    /**
     * initChannels registers with this service and closeAllChannels unregisters from it, each time
     * passing the same deviceStateCallback instance.
     */
    public final MatterInfoSender wifiService = ServiceRegistry2.getService(MatterInfoSender.class);
    /** 正在 BLE 解绑中的设备ID集合，防止并发解绑 */
    private final Set<String> bleUnbindingIds = new HashSet<String>();

    /**
     * One shared instance, so the object passed to unregister in closeAllChannels is the same
     * object initChannels passed to register.
     */
    private final DeviceStateCallbacks.DialogViewFactory deviceStateCallback = new DeviceStateCallbacks.DialogViewFactory() {};
    /**
     * Copy-on-write, so dispatchListener can iterate over the listeners while addChannelListener
     * adds one from another thread.
     */
    private final List<ChannelListener> channelListeners = new CopyOnWriteArrayList<ChannelListener>();
    /**
     * The outward fan-out. Each event goes first to channelListener, then to each registered
     * listener in the order they were added, skipping nulls. Nothing in it touches channel state;
     * stateListener does that before calling in.
     */
    private final ChannelListener dispatchListener = new ChannelListener() {
        @Override
        public void onConnectChanged(String channelId, ChannelType channelType, boolean isConnect, String act) {
            if (channelListener != null) {
                channelListener.onConnectChanged(channelId, channelType, isConnect, act);
            }
            for (ChannelListener listener : channelListeners) {
                if (listener != null) {
                    listener.onConnectChanged(channelId, channelType, isConnect, act);
                }
            }
        }

        @Override
        public void onDataReceived(String channelId, ChannelType channelType, QuecIotDataPointsModel dataPoints) {
            if (channelListener != null) {
                channelListener.onDataReceived(channelId, channelType, dataPoints);
            }
            for (ChannelListener listener : channelListeners) {
                if (listener != null) {
                    listener.onDataReceived(channelId, channelType, dataPoints);
                }
            }
        }

        @Override
        public void onDisconnected(String channelId, ChannelType channelType) {
            if (channelListener != null) {
                channelListener.onDisconnected(channelId, channelType);
            }
            for (ChannelListener listener : channelListeners) {
                if (listener != null) {
                    listener.onDisconnected(channelId, channelType);
                }
            }
        }
    };
    /**
     * The inward path. BLE and WiFi manager callbacks, WS manager callbacks and several internal
     * calls arrive here. Each connect result updates the device's channel mask and connecting
     * flags, cancels that channel's timeout and then reaches listeners through dispatchListener.
     */
    private final ChannelListener stateListener = new ChannelListener() {
            @Override
            public void onConnectChanged(String channelId, ChannelType channelType, boolean isSuccess, String act) {
                IotChannelManager.this.logChannel(channelId, "onConnect type: " + channelType + " ,isOnline: " + isSuccess + " ,msg: " + act);

                // Fetched up front because getDeviceStatus creates a missing entry. The WS and
                // Unknown branches below can therefore call setWsConnected without a null check.
                DeviceStatus status = IotChannelManager.this.getDeviceStatus(channelId);

                // 根据通道类型更新启用状态
                switch (channelType) {
                    case QuecIotChannelTypeBLE:
                        if (isSuccess) {
                            IotChannelManager.this.enableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeBle());
                        } else {
                            IotChannelManager.this.disableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeBle());
                        }
                        break;

                    case QuecIotChannelTypeWifi:
                        if (isSuccess) {
                            IotChannelManager.this.enableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
                        } else {
                            IotChannelManager.this.disableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
                        }
                        break;

                    // A WS success does not set the WS bit here. The bit is set when an online
                    // push arrives in onDataReceived, and cleared here on failure.
                    case QuecIotChannelTypeWS:
                        if(!isSuccess){
                            IotChannelManager.this.disableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeWs());
                        }
                        break;

                    default:
                        break;
                }

                IotChannelManager.this.logChannel(channelId, "channelType:" + channelType + " isSuccess:" + isSuccess);

                // Listeners are told before the device lookup, so they still hear about channel
                // ids that are not in deviceModels.
                IotChannelManager.this.dispatchListener.onConnectChanged(channelId, channelType, isSuccess, act);
                // Any result for this channel type cancels its pending timeout. For example, a
                // WiFi success within 20000 ms stops onWifiConnectFailed from ever running its
                // fallback.
                IotChannelManager.this.removeTimeout(channelId, channelType);
                QuecDeviceModel deviceModel = IotChannelManager.this.deviceModels.get(channelId);
                if (deviceModel == null) {
                    IotChannelManager.this.logChannel(channelId, "onConnect device not found!");
                    return;
                }
                
                // After a success on any channel the device stops being a BLE reconnect candidate.
                // reconnectBleIfNeeded will then not restart it.
                if (isSuccess) {
                    IotChannelManager.this.bleConnectedDevices.remove(channelId);
                    if (channelType == ChannelType.QuecIotChannelTypeWifi) {
                        IotChannelManager.this.connectingStates.removeState(deviceModel, DeviceState2.wifiState());
                        IotChannelManager.this.logChannel(channelId, " wifi connectingState clear: " + IotChannelManager.this.connectingStates.getState(deviceModel));
                    } else if (channelType == ChannelType.QuecIotChannelTypeBLE) {
                        IotChannelManager.this.connectingStates.removeState(deviceModel, DeviceState2.bleState());
                        IotChannelManager.this.logChannel(channelId, " ble connectingState clear: " + IotChannelManager.this.connectingStates.getState(deviceModel));
                    }else if (channelType == ChannelType.QuecIotChannelTypeWS) {
                        IotChannelManager.this.logChannel(channelId, "ws connectingState clear:" + IotChannelManager.this.connectingStates.getState(deviceModel));
                    }
                } else if (channelType == ChannelType.QuecIotChannelTypeBLE) {
                    IotChannelManager.this.connectingStates.removeState(deviceModel, DeviceState2.bleState());
                    IotChannelManager.this.bleConnectedDevices.put(channelId, deviceModel);
                    IotChannelManager.this.logChannel(channelId, "ble connectingState clear:" + IotChannelManager.this.connectingStates.getState(deviceModel));
                } else if (channelType == ChannelType.QuecIotChannelTypeWifi) {
                    IotChannelManager.this.connectingStates.removeState(deviceModel, DeviceState2.wifiState());
                    IotChannelManager.this.logChannel(channelId, "wifi connectingState clear:" + IotChannelManager.this.connectingStates.getState(deviceModel));
                } else if (channelType == ChannelType.QuecIotChannelTypeWS) {
                    // The WS failure path clears the connected flag and then sends listeners a
                    // second WS-offline event carrying this fixed message, in addition to the
                    // event forwarded above.
                    status.setWsConnected(false);
                    IotChannelManager.this.logChannel(channelId, "ws connectingState clear:" + IotChannelManager.this.connectingStates.getState(deviceModel));
                    IotChannelManager.this.dispatchListener.onConnectChanged(channelId, channelType, false, "收到ws离线推送");
                } else if (channelType == ChannelType.QuecIotChannelTypeUnknown) {
                    deviceModel.setOnlineStatus(0);
                    status.setWsConnected(false);
                    IotChannelManager.this.connectingStates.clearState(deviceModel);
                }
            }

            @Override
            public void onDataReceived(String channelId, ChannelType channelType, QuecIotDataPointsModel dataPoints) {
                // 来自Wifi的数据点上报。
                if (channelType == ChannelType.QuecIotChannelTypeWifi && IotChannelManager.this.isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWifi())) {
                    // Acknowledgements complete the pending request registered in sendDataTopic
                    // and are not passed on as data.
                    if (dataPoints.ackData != null) {
                        ResponseHub.ResponseRegistry.getInstance().handleAck(channelId, dataPoints.ackData);
                        return;
                    }
                    IotChannelManager.this.dispatchListener.onDataReceived(channelId, channelType, dataPoints);
                }
                // 来自BLE的数据点上报。
                else if (channelType == ChannelType.QuecIotChannelTypeBLE && IotChannelManager.this.isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeBle())) {
                    if (dataPoints.ackData != null) {
                        ResponseHub.ResponseRegistry.getInstance().handleAck(channelId, dataPoints.ackData);
                        // 命令 0x12 的应答仍继续分发
                        if (dataPoints.ackData.getCmd() != 18) {
                            return;
                        }
                    }
                    IotChannelManager.this.dispatchListener.onDataReceived(channelId, channelType, dataPoints);
                }
                // 来自WS的数据点上报。
                else if (channelType == ChannelType.QuecIotChannelTypeWS) {
                    // None of the WS control messages below (SENDACK, status response, online
                    // push, verified) depend on the WS bit. Only ordinary data at the end of this
                    // branch is gated by it.
                    JSONObject raw = dataPoints.originData;

                    // optString returns an empty string when "type" is missing, so equals can be
                    // called safely on a message without that field.
                    if (raw != null && raw.optString("type").equals("SENDACK")) {
                        String channelId1 = raw.toString();
                        BluetoothTipPopup.getInstance().recordSendAck(channelId, channelId1);
                        ResponseHub.ResponseRegistry.getInstance().onAck(channelId, dataPoints);
                    } else if (dataPoints.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionDeviceStatusRESP) {
                        ResponseHub.ResponseRegistry.getInstance().onAck(channelId, dataPoints);
                    } else if (dataPoints.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionONLINE) {
                        // A "value" of "0" is treated as an offline push. Any other value,
                        // including a missing one, is treated as online.
                        if (dataPoints.rawData.optString("value").equals("0")) {
                            IotChannelManager.this.logChannel(channelId, "ws 收到离线推送");
                            IotChannelManager.this.connectingStates.removeState(IotChannelManager.this.deviceModels.get(channelId), DeviceState2.wsState());
                            QuecDeviceModel deviceModel = IotChannelManager.this.deviceModels.get(channelId);

                            if (IotChannelManager.this.isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWs())) {
                                // Runs only when WS was enabled, so the failure path (clear the
                                // bit, notify listeners) fires once per offline. The device is
                                // then queued for BLE reconnect.
                                IotChannelManager.this.stateListener.onConnectChanged(channelId, channelType, false, "收到ws离线推送");
                                IotChannelManager.this.connectingStates.removeState(IotChannelManager.this.deviceModels.get(channelId), DeviceState2.wsState());
                                IotChannelManager.this.bleConnectedDevices.put(channelId, deviceModel);
                            }

                            // isWsOfflineConnect=true lets startChannel try WiFi or BLE without
                            // immediately reopening the WS connection that just reported offline.
                            IotChannelManager.this.startChannel(IotChannelManager.this.context, deviceModel, SendMode.QuecIotDataSendModeAuto, true);
                        } else {
                            IotChannelManager.this.logChannel(channelId, "ws 收到在线推送");
                            QuecDeviceModel deviceModel = IotChannelManager.this.deviceModels.get(channelId);
                            // The online push is where the WS bit is set. Listeners get a success
                            // event, and the pending WS connecting flag is cleared.
                            IotChannelManager.this.enableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeWs());
                            IotChannelManager.this.dispatchListener.onConnectChanged(channelId, channelType, true, "ws online");
                            IotChannelManager.this.connectingStates.removeState(IotChannelManager.this.deviceModels.get(channelId), DeviceState2.wsState());
                        }
                    } else if (dataPoints.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionVerified) {
                        // The data points reach listeners only after queryDevice succeeds and a
                        // DeviceClient has been created and connected. An unknown channelId or a
                        // failed query means nothing is dispatched.
                        IotChannelManager.this.verifyDevice(channelId, dataPoints, result -> dispatchData(channelId, channelType, dataPoints, result));
                    } else if (IotChannelManager.this.isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWs())) {
                        IotChannelManager.this.dispatchListener.onDataReceived(channelId, channelType, dataPoints);
                    }
                }
                // Wifi、BLE和Ws都不满足。
                else if (dataPoints.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionPureBtRemove) {
                    IotChannelManager.this.dispatchListener.onDataReceived(channelId, channelType, dataPoints);
                } else if (channelType == ChannelType.QuecIotChannelTypeMatter) {
                    IotChannelManager.this.dispatchListener.onDataReceived(channelId, channelType, dataPoints);
                }
            }

            // The query result only decides whether dispatch happens. Listeners receive the
            // original WS data points, not the queried device.
            private void dispatchData(String channelId, ChannelType channelType, QuecIotDataPointsModel dataPoints, QuecResult result) {
                IotChannelManager.this.dispatchListener.onDataReceived(channelId, channelType, dataPoints);
            }

            @Override
            public void onDisconnected(String channelId, ChannelType channelType) {
                // An empty id has no device to update, so the event is ignored before any state
                // changes.
                if (TextUtils.isEmpty(channelId)) {
                    return;
                }
                // A WiFi drop clears the bit, notifies listeners and immediately reruns automatic
                // selection. That lets WS or BLE take over when they qualify.
                if (channelType == ChannelType.QuecIotChannelTypeWifi) {
                    IotChannelManager.this.logChannel(channelId, "disconnect, channelType:wifi");
                    QuecDeviceModel deviceModel = IotChannelManager.this.deviceModels.get(channelId);
                    IotChannelManager.this.disableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
                    IotChannelManager.this.dispatchListener.onConnectChanged(channelId, channelType, false, "wifi通道断开");

                    if (deviceModel != null) {
                        IotChannelManager.this.startChannel(IotChannelManager.this.context, deviceModel, SendMode.QuecIotDataSendModeAuto, false);
                    }
                } else if (channelType == ChannelType.QuecIotChannelTypeBLE) {
                    IotChannelManager.this.logChannel(channelId, "disconnect, channelType:ble");
                    // A BLE drop is handled only for devices in onlineDevices. It closes and
                    // cleans the BLE channel, clears the bit and queues the device for reconnect,
                    // without sending an event to listeners here.
                    QuecDeviceModel deviceModel = IotChannelManager.this.findOnlineDevice(channelId);

                    if (deviceModel != null) {
                        IotChannelManager.this.bleChannel.closeChannel(channelId);
                        IotChannelManager.this.bleChannel.cleanChannelData(channelId);
                        IotChannelManager.this.disableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeBle());
                        IotChannelManager.this.bleConnectedDevices.put(channelId, deviceModel);
                    }
                }
            }
        };
    /**
     * Field initialisers run in the order they are written. This line must stay below
     * stateListener; otherwise setListener would receive null.
     */
    private WsChannelManager wsChannel = WsChannelManager.getInstance().setListener(this.stateListener);

    /**
     * Private, so only getInstance creates the object. Device removals reported by
     * QuecDeviceService are turned into unbindDevice calls with isInit as the force flag.
     */
    private IotChannelManager() {
        this.bleChannel.setCallBackListener(this.stateListener);
        QuecDeviceService.instance.setDeviceRemoveListener((pk, dk, init) -> onDeviceRemoved(pk, dk, init));
    }

    /**
     * 重连设备列表中的设备
     */
    private synchronized void reconnectDevices(Map<String, QuecDeviceModel> deviceModels) {
        if (deviceModels.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, QuecDeviceModel>> iterator = deviceModels.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, QuecDeviceModel> entry = iterator.next();
            QuecDeviceModel deviceModel = entry.getValue();
            startChannelAuto(context, deviceModel, SendMode.QuecIotDataSendModeAuto);
        }
    }

    private void startWanChannel(QuecDeviceModel deviceModel) {
        // WAN means the phone has either mobile data or WiFi. WS needs one of the two.
        boolean connected = NetworkStateHelper.isMobileConnected(context) || NetworkStateHelper.isWifiConnected(context);
        logChannel(deviceModel.getChannelId(), "startWanChanel, connectingState: " + connectingStates.getState(deviceModel));
        if (!connected) {
            logChannel(deviceModel.getChannelId(), "current network is not available don't start wan");
            // Without WAN the failure goes straight to listeners through dispatchListener. The WS
            // bit is left as it is, and no timeout is armed.
            dispatchListener.onConnectChanged(deviceModel.getChannelId(), ChannelType.QuecIotChannelTypeWS, false, "");
            return;
        }
        // A second call while WS is already connecting does not reconnect, but the code below
        // still re-arms the timeout. Each call therefore restarts the 20000 ms window.
        if (!connectingStates.isState(deviceModel, DeviceState2.wsState())) {
            connectingStates.setState(deviceModel, DeviceState2.wsState());
            Map<String, QuecDeviceModel> deviceModels = new HashMap<String, QuecDeviceModel>();
            deviceModels.put(deviceModel.getChannelId(), deviceModel);
            logChannel(deviceModel.getChannelId(), "ws connectingState  startWanChanel");
            this.wsChannel.connectDevices(deviceModels);
        }
        String channelId = deviceModel.getChannelId();
        ChannelType type = ChannelType.QuecIotChannelTypeWS;
        removeTimeout(channelId, type);
        // If WS is still not subscribed after 20000 ms, onWsTimeout clears the attempt.
        addTimeout(channelId, type, 20000L, () -> onWsTimeout(deviceModel));
    }

    private void onBleTimeoutClose(String channelId, QuecDeviceModel deviceModel) {
        logChannel(channelId, "ble连接超时，进入close流程, currentConnectingState: " + connectingStates.getState(deviceModel));
        // Acts only when the BLE attempt is still flagged. A success or failure callback would
        // already have cleared the flag and cancelled this task.
        if (connectingStates.isState(deviceModel, DeviceState2.bleState())) {
            connectingStates.removeState(deviceModel, DeviceState2.bleState());
            // 直接关闭蓝牙通道
            this.bleChannel.closeChannel(channelId);
        }
    }

    /**
     * Clears the BLE bit and cancels the BLE timeout before closing, so a late timeout cannot act
     * on a channel that is being shut down.
     */
    private void closeBleChannel(String channelId) {
        // 清空BLE的所有通道
        disableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeBle());
        removeTimeout(channelId, ChannelType.QuecIotChannelTypeBLE);
        bleChannel.closeChannel(channelId);
    }

    /**
     * removeTimeout first keeps a single pending BLE timeout. Calling startBleChannel twice leaves
     * one 40000 ms window that starts from the second call.
     */
    private void setBleTimeout(QuecDeviceModel deviceModel) {
        String channelId = deviceModel.getChannelId();
        try {
            ChannelType type = ChannelType.QuecIotChannelTypeBLE;
            removeTimeout(channelId, type);
            addTimeout(channelId, type, 40000L, () -> onBleTimeoutClose(channelId, deviceModel));
        } catch (Exception e) {
            Logger.warn("setBleTimeout error");
            Logger.e("QuecIotChannelManager", e);
        }
    }

    /**
     * Runs 2000 ms after the BLE unbind request. It lets new unbind requests for the id through
     * again and then removes all of the device's channel state.
     */
    private void finishUnbind(String channelId) {
        bleUnbindingIds.remove(channelId);
        removeDeviceChannel(channelId);
    }

    /**
     * Returns Unit so initChannels can pass it as DeviceInfoManager's removal listener, which
     * expects a function returning Unit.
     */
    private Unit stopBleChannel(String channelId) {
        closeBleChannel(channelId);
        return Unit.INSTANCE;
    }

    /**
     * Sets the WiFi connecting flag and the model's channel type before connecting. That way a
     * callback that arrives quickly finds the flag to clear.
     */
    private void startMultiWifiChannel(QuecDeviceModel deviceModel) {
        logChannel(deviceModel.getChannelId(), "startMultiWifiChannel");
        connectingStates.setState(deviceModel, DeviceState2.wifiState());
        ChannelType type = ChannelType.QuecIotChannelTypeWifi;
        deviceModel.setChannelType(type.getVal());
        Map<String, QuecDeviceModel> deviceModels = new HashMap<String, QuecDeviceModel>();
        deviceModels.put(deviceModel.getChannelId(), deviceModel);
        WifiChannelManager.getInstance().withContext(this.context).setListener(this.stateListener).connectDevices(deviceModels);
        try {
            removeTimeout(deviceModel.getChannelId(), type);
            // After 20000 ms without a WiFi result, onWifiConnectFailed closes the attempt and may
            // fall back to BLE.
            addTimeout(deviceModel.getChannelId(), type, 20000L, () -> onWifiConnectFailed(deviceModel));
        } catch (Exception e) {
            Logger.e("QuecIotChannelManager", e);
        }
    }

    // 公共调度方法
    private void runTimeout(String key, Runnable task) {
        // 先移除再执行
        timeoutTasks.remove(key);
        task.run();
    }

    /**
     * First closes channels whose transport has gone, then restarts every known online device so
     * automatic selection can pick the transports that remain.
     */
    private synchronized void onNetworkStateChanged(boolean wifi, boolean mobile, boolean ble) {
        updateChannelsByState(wifi, mobile, ble);
        List<QuecDeviceModel> onlineList = new ArrayList<QuecDeviceModel>();
        // The copy matters because startChannels adds to onlineDevices while it iterates over the
        // list it receives.
        onlineList.addAll(onlineDevices);
        startChannels(context, onlineList);
    }

    /**
     * 重连蓝牙设备
     */
    private synchronized void reconnectBleDevices() {
        reconnectDevices(bleConnectedDevices);
    }

    /**
     * Prefixes each message with the channel id, for example "[pk_dk] startChannel".
     */
    private void logChannel(String channelId, String message) {
        logInfo("[" + channelId + "] " + message);
    }

    private void onDeviceRemoved(String productKey, String deviceKey, boolean isInit) {
        logInfo("onRemove, pk: " + productKey + " ,dk: " + deviceKey + " ,isInit: " + isInit);
        unbindDevice(productKey, deviceKey, isInit);
    }

    /**
     * Each code overrides only the flag its log text names and re-reads the others from the live
     * state. Code 2 passes wifi=false even if isWifiConnected still reports true. Codes 3 and 4
     * use the re-read values unchanged. Unlisted codes do nothing.
     */
    private void onNetworkChanged(int networkState) {
        boolean wifi = NetworkStateHelper.isWifiConnected(context);
        boolean ble= NetworkStateHelper.isBleEnabled(context);
        boolean mobile = NetworkStateHelper.isMobileConnected(context);
        logInfo("network state  hasBle " + ble + "  hasWifi " + wifi + " hasMobile " + mobile);
        switch (networkState) {
            case 1:
                logInfo("WIFI状态 :已经打开");
                // 更新wifi通道状态
                onNetworkStateChanged(true, mobile, ble);
                break;
            case 2:
                logInfo("WIFI状态: 已经关闭");
                // 更新wifi通道状态
                onNetworkStateChanged(false, mobile, ble);
                break;
            case 3:
                logInfo("蓝牙状态: 蓝牙已经打开");
                // 更新蓝牙通道状态
                onNetworkStateChanged(wifi, mobile, ble);
                break;
            case 4:
                logInfo("蓝牙状态: 蓝牙已经关闭");
                // 更新蓝牙通道状态
                onNetworkStateChanged(wifi, mobile, ble);
                break;
            case 5:
                logInfo("3/4/5g: 已经打开");
                // 更新移动网络通道状态
                onNetworkStateChanged(wifi, true, ble);
                break;
            case 6:
                logInfo("3/4/5g: 已经关闭");
                // 更新移动网络通道状态
                onNetworkStateChanged(wifi, false, ble);
                break;
            default:
                break;
        }
    }

    /**
     * ThreadUtils.postDelayed returns the scheduled runnable. Storing it under the tag lets
     * removeTimeout and closeAllChannels cancel it. The wrapper goes through runTimeout so the
     * entry disappears before the task body runs.
     */
    private void addTimeout(String channelId, ChannelType channelType, long timeoutMS, Runnable r) {
        logChannel(channelId, "add timeout, type: " + channelType + " ,timeout: " + timeoutMS + "ms");
        String tag = channelId + "_" + channelType;
        Runnable task = ThreadUtils.postDelayed(timeoutMS, () -> {
            this.runTimeout(tag, r);
        });
        timeoutTasks.put(tag, task);
    }

    private void onWifiConnectFailed(QuecDeviceModel deviceModel) {
        String channelId = deviceModel.getChannelId();
        logChannel(channelId, "wifi 连接失败，不在一个局域网，开始ws/ble currentConnectingState:" + connectingStates.getState(deviceModel));
        // Acts only when the WiFi attempt is still flagged. A connect result arriving earlier
        // would have cleared the flag and cancelled this timeout.
        if (connectingStates.isState(deviceModel, DeviceState2.wifiState())) {
            logChannel(channelId, "wifi连接失败，timeout");
            WifiChannelManager.getInstance().closeChannel(channelId);
            connectingStates.removeState(deviceModel, DeviceState2.wifiState());
            logChannel(channelId, "currentConnectingState before:" + connectingStates.getState(deviceModel));
            logChannel(channelId, "currentConnectingState after:" + connectingStates.getState(deviceModel));
            boolean ready = NetworkStateHelper.isBleEnabled(context);
            // The failure event goes through stateListener only if the WiFi bit was set. That path
            // then clears the bit and notifies listeners.
            if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWifi())) {
                this.stateListener.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeWifi, false, "wifi通道超时");
            }
            // Fallback order after a WiFi timeout: stay put if WS is enabled, give up if Bluetooth
            // is off, otherwise force a BLE attempt.
            if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWs())) {
                logChannel(channelId, "mqtt存在，不连接ble");
            } else if (!ready) {
                logChannel(channelId, "蓝牙没开，不连接ble");
            } else {
                logChannel(channelId, "wifi连接失败，尝试ble");
                startChannelAuto(context, deviceModel, SendMode.QuecIotDataSendModeBLE);
            }
        }
    }

    private void onWsTimeout(QuecDeviceModel deviceModel) {
        logChannel(deviceModel.getChannelId(), "ws timeout");
        // Once the 20000 ms window has passed, an unsubscribed WS loses its connecting flag and
        // its bit. No event is sent to listeners.
        if (!isWsSubscribed(deviceModel)) {
            logChannel(deviceModel.getChannelId(), "ws task run and clear");
            connectingStates.removeState(deviceModel, DeviceState2.wsState());
            disableChannel(deviceModel.getChannelId(), QuecIotChannelTypeMask.getChannelTypeWs());
        }
    }

    /**
     * 获取通道管理器的的唯一实例
     */
    public static IotChannelManager getInstance() {
        if (instance == null) {
            synchronized (IotChannelManager.class) {
                if (instance == null) {
                    instance = new IotChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * A linear scan of onlineDevices by channel id. It returns the first match, or null if none
     * matches.
     */
    private QuecDeviceModel findOnlineDevice(String channelId) {
        QuecDeviceModel onlineDevice = null;
        Iterator<QuecDeviceModel> iterator = this.onlineDevices.iterator();
        while (iterator.hasNext()) {
            QuecDeviceModel onlineModel = iterator.next();
            if (onlineModel.getChannelId().equals(channelId)) {
                onlineDevice = onlineModel;
                break;
            }
        }
        return onlineDevice;
    }

    /**
     * Transparent bytes travel only over BLE, and only in Auto or BLE mode. WiFi and WS modes fail
     * at once with code -1.
     */
    private void sendTransparentData(String channelId, byte[] transparentData, final SendMode sendMode, final ResultCallback callback) {
        logChannel(channelId, "sendTransparentData mode: " + sendMode + " ,online state: " + describeChannelMask(getOnlineState(channelId)));
        if (sendMode == SendMode.QuecIotDataSendModeAuto || sendMode == SendMode.QuecIotDataSendModeBLE) {
            if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeBle())) {
                this.bleChannel.sendTransparentData(channelId, transparentData, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(@NonNull QuecResult<Unit> err) {
                        callback.onError(err);
                    }
                });
            } else {
                logChannel(channelId, "device ble offline!");
                // The message has no separator, for example "pk_dkdevice ble offline!".
                callback.onError(new QuecResult<>(false, Unit.INSTANCE, -1, channelId + "device ble offline!"));
            }
        } else {
            logChannel(channelId, "not support channel type!");
            callback.onError(new QuecResult<>(false, Unit.INSTANCE, -1, channelId + "not support channel type!"));
        }
    }

    private void verifyDevice(String channelId, QuecIotDataPointsModel dataPoints, QuecCallback<QuecDeviceModel> callback) {
        logChannel(channelId, "deal with verified");
        // For an unknown channelId the method returns without calling the callback, so the
        // verified data is never dispatched.
        if (!this.deviceModels.containsKey(channelId)) {
            logChannel(channelId, "device not exist");
            return;
        }
        QuecDeviceService.instance.queryDevice(dataPoints.dk, dataPoints.pk, result -> {onVerifiedResult(callback, result);});
    }

    private void startNetworkListening() {
        if (this.networkListening) {
            return;
        }
        // The flag is set before registering, so later calls return early even while registration
        // is still under way.
        this.networkListening = true;
        NetworkChangedListener.getInstance().register(context, state -> {onNetworkChanged(state);});
    }

    /**
     * Runs 500 ms after onWsInvalid. It notifies listeners, drops the WS channel and clears the WS
     * connected and connecting flags. The WS bit in the channel mask is not changed here.
     */
    private void clearInvalidWs(String channelId) {
        logChannel(channelId, "onWsInValid start clear");
        this.dispatchListener.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeWS, false, "onDeviceInvalid");
        WsChannelManager.getInstance().removeWsChannel(channelId);
        getDeviceStatus(channelId).setWsConnected(false);
        connectingStates.removeState(this.deviceModels.get(channelId), DeviceState2.wsState());
    }

    /**
     * Clears the WiFi bit and cancels its timeout before closing. Listeners then get a
     * WiFi-offline event directly, without passing through stateListener.
     */
    private void closeWifiChannel(QuecDeviceModel deviceModel) {
        String channelId = deviceModel.getChannelId();
        logChannel(channelId, "closeWifiChannel");
        disableChannel(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
        ChannelType type = ChannelType.QuecIotChannelTypeWifi;
        removeTimeout(channelId, type);
        WifiChannelManager.getInstance().closeChannel(deviceModel.getChannelId());
        this.dispatchListener.onConnectChanged(channelId, type, false, "wifi通道断开");
    }

    private void logInfo(String message) {
        Logger.d("QuecIotChannelManager", message);
    }

    /**
     * Cancels only a task that is still registered. A key that already fired was removed by
     * runTimeout, so nothing is cancelled twice.
     */
    private void removeTimeout(String channelId, ChannelType channelType) {
        String tag = channelId + "_" + channelType;
        Runnable task = timeoutTasks.get(tag);
        if (task != null) {
            logChannel(channelId, "remove timeout, type: " + channelType);
            timeoutTasks.remove(tag);
            ThreadUtils.cancel(task);
        }
    }

    /**
     * Only send failures are forwarded to ResponseHub under msgId. Successful sends are left to
     * the acknowledgement path in stateListener.
     */
    private QuecSimpleCallBack buildSendCallback(final String channelId, final long msgId) {
        return result -> onCallbackFailure(channelId, msgId, result);
    }

    /**
     * Sorts the most recently used device first, using the later of the Bluetooth and
     * DeviceInfoManager timestamps. Example: lhs 100 and rhs 200 gives Long.compare(200, 100) = 1,
     * so rhs comes first.
     */
    private static int compareByLastUse(QuecDeviceModel lhs, QuecDeviceModel rhs) {
        long rhsTime = Math.max(rhs.getBtLastUseTime(), DeviceInfoManager.instance.getLastUseTime(rhs.getPk(), rhs.getDk()));
        long lhsTime = Math.max(lhs.getBtLastUseTime(), DeviceInfoManager.instance.getLastUseTime(lhs.getPk(), lhs.getDk()));
        return Long.compare(rhsTime, lhsTime);
    }

    /**
     * Static, so it needs no instance state: it reports only failed results, keyed by channel and
     * msgId.
     */
    private static void onCallbackFailure(String channelId, long msgId, QuecResult result) {
        if (!result.isSuccess()) {
            ResponseHub.ResponseRegistry.getInstance().onFailure(channelId, msgId, result);
        }
    }

    /**
     * Three outcomes. An established BLE channel replays a success event. A device
     * DeviceInfoManager does not report BLE-ready gets nothing: no event, no timeout. Otherwise a
     * new attempt starts with a 40000 ms timeout.
     */
    private void startBleChannel(QuecDeviceModel deviceModel) {
        String channelId = deviceModel.getChannelId();
        logChannel(channelId, "startBleChannel, connectingState: " + connectingStates.getState(deviceModel));
        if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeBle())) {
            stateListener.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeBLE, true, "ble已建立，刷新直接返回在线状态");
        } else if (!DeviceInfoManager.instance.isBleReady(deviceModel.getPk(), deviceModel.getDk())) {
        } else {
            synchronized (channelId) {
                // The model's channel type is overwritten only when no BLE attempt is already
                // flagged. The timeout and connect below run either way.
                if (!connectingStates.isState(deviceModel, DeviceState2.bleState())) {
                    deviceModel.setChannelType(ChannelType.QuecIotChannelTypeBLE.getVal());
                }

                setBleTimeout(deviceModel);
                Map<String, QuecDeviceModel> deviceModels = new HashMap<String, QuecDeviceModel>();
                deviceModels.put(channelId, deviceModel);
                // The flag is set before startMultiChannel, so a failure callback that arrives
                // early finds it and clears it.
                connectingStates.setState(deviceModel, DeviceState2.bleState());
                this.bleChannel.startMultiChannel(deviceModels);
            }
        }
    }

    private void closeBleDevice(QuecDeviceModel deviceModel) {
        closeBleChannel(deviceModel.getChannelId());
    }

    /**
     * Only a successful query creates and connects a DeviceClient and calls back. On failure the
     * callback is never invoked.
     */
    private static void onVerifiedResult(QuecCallback callback, QuecResult result) {
        if (result.isSuccess()) {
            QuecDeviceModel deviceModel = (QuecDeviceModel) result.getData();
            DeviceChannel deviceClient = DeviceClient.Companion.createClient(deviceModel);
            deviceClient.connect();
            callback.onResult(result);
        }
    }

    /**
     * An established WiFi channel only replays a success event. Otherwise a new attempt starts
     * with a 20000 ms timeout.
     */
    private void startWifiChannel(QuecDeviceModel deviceModel) {
        logChannel(deviceModel.getChannelId(), "startWifiChannel, connectingState: " + connectingStates.getState(deviceModel));
        if (isChannelEnabled(deviceModel.getChannelId(), QuecIotChannelTypeMask.getChannelTypeWifi())) {
            stateListener.onConnectChanged(deviceModel.getChannelId(), ChannelType.QuecIotChannelTypeWifi, true, "wifi已建立，刷新直接返回在线状态");
        } else {
            String channelLock = deviceModel.getChannelId();
            synchronized (channelLock) {
                startMultiWifiChannel(deviceModel);
            }
        }
    }

    /**
     * Null listeners and duplicates are ignored, so one listener never receives an event twice.
     */
    public void addChannelListener(ChannelListener listener) {
        if (listener != null && !this.channelListeners.contains(listener)) {
            this.channelListeners.add(listener);
        }
    }

    /**
     * 获取设备连接状态
     *
     * @return 在线通道掩码
     */
    public int getOnlineState(String channelId) {
        // A bitmask of the enabled channels. describeChannelMask turns it into readable text for
        // logs.
        return getDeviceStatus(channelId).getOnlineState();
    }


    /**
     * 检查WS是否已订阅当前设备
     *
     * @param deviceModel 目标设备对象
     * @return {@code true}: 已订阅, {@code false}: 未订阅
     */
    public boolean isWsSubscribed(@NonNull QuecDeviceModel deviceModel) {
        return getDeviceStatus(deviceModel.getChannelId()).isWsSubscribed();
    }

    /**
     * 刷新通道，断开跟当前的通道
     *
     * @param wifi
     * @param mobile 4/5g
     * @param ble
     */
    public void updateChannelsByState(boolean wifi, boolean mobile, boolean ble) {
        boolean hasWan = mobile || wifi;
        for (QuecDeviceModel deviceModel : onlineDevices) {

            DeviceStatus status = getDeviceStatus(deviceModel.getChannelId());
            if (status.hasChannel(DeviceStatus.ChannelKind.WS)) {
                // WS failure goes through stateListener so the WS bit and connected flag are
                // cleared along with the listener event.
                if (!hasWan) {
                    stateListener.onConnectChanged(deviceModel.getChannelId(), ChannelType.QuecIotChannelTypeWS, false, "wifi 关闭");
                }
            }
            if (!hasWan) {
                connectingStates.removeState(deviceModel, DeviceState2.wsState());
            }

            if (!wifi && status.hasChannel(DeviceStatus.ChannelKind.WIFI)) {
                WifiChannelManager.getInstance().closeChannel(deviceModel.getChannelId());

                stateListener.onConnectChanged(deviceModel.getChannelId(), ChannelType.QuecIotChannelTypeWifi, false, "wifi 关闭");
            }
            // When WiFi is off, the WS connecting flag is cleared too, even if mobile data keeps
            // WAN up. Example: wifi=false, mobile=true keeps the WS channel but drops a pending WS
            // attempt.
            if (!wifi) {
                connectingStates.removeState(deviceModel, DeviceState2.wsState());
                connectingStates.removeState(deviceModel, DeviceState2.wifiState());
            }

            // BLE is only closed here; no event is sent from this method.
            if (!ble && status.hasChannel(DeviceStatus.ChannelKind.BLE)) {
                bleChannel.closeChannel(deviceModel.getChannelId());
            }

            if (!ble) {
                connectingStates.removeState(deviceModel, DeviceState2.bleState());
            }
        }
    }

    /**
     * BLE-ready devices with an active BLE channel are unbound over BLE first, and their state is
     * removed 2000 ms later. Every other device is removed at once. A repeat call during the BLE
     * wait is ignored.
     */
    public void unbindDevice(String pk, String dk, boolean force) {
        String channelId = pk + "_" + dk;
        logChannel(channelId, "unbindDevice, isInit: " + force);
        if (bleUnbindingIds.contains(channelId)) {
            logChannel(channelId, "unbindDevice, remove ble...");
            return;
        }
        if (isBleReady(pk, dk) && isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeBle())) {
            bleUnbindingIds.add(channelId);
            QuecBleChannelManagerEx.INSTANCE.unbindDevice(channelId, force);
            ThreadUtils.postDelayed(2000L, () -> {finishUnbind(channelId);});
        } else {
            removeDeviceChannel(channelId);
        }
    }

    /**
     * Never returns null. An entry is created for any id queried, including ids that were never
     * started.
     */
    public DeviceStatus getDeviceStatus(String channelId) {
        DeviceStatus status = deviceStatuses.get(channelId);
        if (status == null) {
            logChannel(channelId, "create device status");
            status = new DeviceStatus(channelId);
            deviceStatuses.put(channelId, status);
        }
        return status;
    }

    public boolean isBleReady(String pk, String dk) {
        String channelId = pk + "_" + dk;
        return getDeviceStatus(channelId).isBleReady();
    }

    /**
     * Returns the singleton so calls can be chained onto getInstance().
     */
    public IotChannelManager setChannelListener(ChannelListener listener) {
        this.channelListener = listener;
        return instance;
    }

    public void cancelBleTask(String pk, String dk) {
        QuecBleChannelManagerEx.INSTANCE.cancelTask(pk + "_" + dk);
    }

    public void updateDeviceInfo(String pk, String dk) {
        DeviceInfoManager.instance.updateDeviceInfo(pk, dk);
    }

    public void setBleScanning(boolean scanning) {
        QuecBleChannelManagerEx.INSTANCE.setDeviceAddMode(scanning);
    }

    /**
     * Tears a device down in this order: client, online lists, connecting flags, each channel kind
     * it uses, online mask, then the maps. The DeviceStatus entry stays in deviceStatuses, with
     * its online state reset.
     */
    public void removeDeviceChannel(String channelId) {
        logChannel(channelId, "removeDeviceChannel");
        try {
            //清理deviceClient中的设备通道
            DeviceClient.Companion.removeClient(channelId);

            DeviceStatus status = getDeviceStatus(channelId);

            QuecDeviceModel deviceModel = null;
            for (QuecDeviceModel model : onlineDevices) {
                if (model.getChannelId().equals(channelId)) {
                    deviceModel = model;
                    break;
                }
            }

            if (deviceModel != null) {
                onlineDevices.remove(deviceModel);
                deviceList.remove(deviceModel);
            }
            connectingStates.clearChannel(channelId);

            // isChannelActive is the same check startChannel makes before opening a channel of
            // that kind. Each manager is only asked to close channels the device uses.
            if (status.isChannelActive(DeviceStatus.ChannelKind.WIFI)) {
                WifiChannelManager.getInstance().closeChannel(channelId);
            }

            if (status.isChannelActive(DeviceStatus.ChannelKind.WS)) {
                WsChannelManager.getInstance().removeWsChannel(channelId);
            }

            if (status.isChannelActive(DeviceStatus.ChannelKind.BLE)) {
                bleChannel.closeChannel(channelId);
            }

            status.setOnlineState(0);
            status.setWsConnected(false);

            bleConnectedDevices.remove(channelId);
            deviceModels.remove(channelId);
        } catch (Exception e) {
            Logger.w("QuecIotChannelManager", "removeDeviceChannel fail");
            Logger.e("QuecIotChannelManager", e);
        }
    }

    /**
     * Only devices in onlineDevices are handled. channelType is matched against the WiFi and BLE
     * type values, and any other value is ignored.
     */
    public void closeChannel(String channelId, int channelType) {
        logChannel(channelId, "closeChannel");
        QuecDeviceModel targetDevice = null;
        Iterator<QuecDeviceModel> iterator = this.onlineDevices.iterator();
        while (iterator.hasNext()) {
            QuecDeviceModel onlineModel = iterator.next();
            if (onlineModel.getChannelId().equals(channelId)) {
                targetDevice = onlineModel;
                break;
            }
        }
        if (targetDevice == null) {
            return;
        }
        if (channelType == ChannelType.QuecIotChannelTypeWifi.getVal()) {
            closeWifiChannel(targetDevice);
        }
        if (channelType == ChannelType.QuecIotChannelTypeBLE.getVal()) {
            closeBleDevice(targetDevice);
        }
    }

    public void sendDataTopic(String channelId, int type, List<QuecIotDataPointsModel.DataModel> rawDataList, SendMode sendModel, QuecIotChannelExtraData extraData, ResultCallback callback, String topic) {
        try {
            logChannel(channelId, "sendDataTopic mode: " + sendModel + " ,online state: " + describeChannelMask(getOnlineState(channelId)));
            // BluetoothTipPopup can take over the request. When it does, nothing else is sent or
            // registered here.
            if (BluetoothTipPopup.getInstance().tryRoute(this.stateListener, callback, extraData, findOnlineDevice(channelId), type, rawDataList)) {
                return;
            }
            int packetId = this.packetIdCounter.addAndGet(1);
            // Example: a counter at 65534 gives 65535, which triggers the reset to 2 and a final
            // id of 3.
            if (packetId >= 65535) {
                this.packetIdCounter.set(2);
                packetId = this.packetIdCounter.addAndGet(1);
            }
            QuecTtlvCommandModel command = TtlvPacketBuilder.build(type, rawDataList);
            command.setPacketID(packetId);
            // The command keeps the counter's packet id. For types 28753 and 49 only the key the
            // callback is registered under becomes -1000 or -100.
            if (type == 28753) {
                packetId = -1000;
            }
            if (type == 49) {
                packetId = -100;
            }
            // An explicit BLE or WiFi mode uses only that channel. If its bit is off, nothing is
            // registered or sent, and the callback is never called.
            if (sendModel == SendMode.QuecIotDataSendModeBLE) {
                if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeBle())) {
                    ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 60000L, callback);
                    this.bleChannel.sendData(channelId, command);
                }
            } else if (sendModel == SendMode.QuecIotDataSendModeWifi) {
                if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWifi())) {
                    ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 60000L, callback);
                    WifiChannelManager.getInstance().sendData(channelId, command);
                }
            } else if (sendModel != SendMode.QuecIotDataSendModeWS) {
                if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWifi())) {
                    ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 60000L, callback);
                    WifiChannelManager.getInstance().sendData(channelId, command);
                } else if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWs()) && type != 28753 && type != 28757) {
                    // Cached or JSON sends are keyed by extraData's msgId, or by -100 for type 49
                    // on the "sys" topic. Any other topic value with extraData sends nothing.
                    if (extraData != null && (extraData.getCacheTime() > 0L || extraData.isSendJson())) {
                        if (topic == null) {
                            ResponseHub.ResponseRegistry.getInstance().register(channelId, extraData.getMsgId(), 60000L, callback);
                            WsChannelManager.getInstance().sendCached(channelId, type, rawDataList, extraData, this.buildSendCallback(channelId, extraData.getMsgId()));
                        } else if (topic.equals("sys")) {
                            long sysMsgId = type == 49 ? -100L : extraData.getMsgId().longValue();
                            ResponseHub.ResponseRegistry.getInstance().register(channelId, sysMsgId, 60000L, callback);
                            WsChannelManager.getInstance().sendSys(channelId, type, rawDataList, extraData, this.buildSendCallback(channelId, sysMsgId));
                        }
                    } else if (topic == null) {
                        ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 60000L, callback);
                        WsChannelManager.getInstance().sendJson(channelId, command, this.buildSendCallback(channelId, packetId));
                    } else if (topic.equals("sys")) {
                        packetId = type == 49 ? -100 : packetId;
                        ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 60000L, callback);
                        WsChannelManager.getInstance().sendSysJson(channelId, command, this.buildSendCallback(channelId, packetId));
                    }
                } else if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeBle())) {
                    ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 60000L, callback);
                    this.bleChannel.sendData(channelId, command);
                } else {
                    // With no channel enabled, nothing is sent. The callback is registered with a
                    // 1 ms window instead of 60000.
                    ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 1L, callback);
                }
            } else if (isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWs()) && type != 28753 && type != 28757) {
                if (extraData != null && (extraData.getCacheTime() > 0L || extraData.isSendJson())) {
                    if (topic == null) {
                        ResponseHub.ResponseRegistry.getInstance().register(channelId, extraData.getMsgId(), 60000L, callback);
                        WsChannelManager.getInstance().sendCached(channelId, type, rawDataList, extraData, this.buildSendCallback(channelId, extraData.getMsgId()));
                    } else if (topic.equals("sys")) {
                        long sysMsgId = type == 49 ? -100L : extraData.getMsgId().longValue();
                        ResponseHub.ResponseRegistry.getInstance().register(channelId, sysMsgId, 60000L, callback);
                        WsChannelManager.getInstance().sendSys(channelId, type, rawDataList, extraData, this.buildSendCallback(channelId, sysMsgId));
                    }
                } else if (topic == null) {
                    ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 60000L, callback);
                    WsChannelManager.getInstance().sendJson(channelId, command, this.buildSendCallback(channelId, packetId));
                } else if (topic.equals("sys")) {
                    packetId = type == 49 ? -100 : packetId;
                    ResponseHub.ResponseRegistry.getInstance().register(channelId, packetId, 60000L, callback);
                    WsChannelManager.getInstance().sendSysJson(channelId, command, this.buildSendCallback(channelId, packetId));
                }
            }
        } catch (Exception e) {
            logInfo("sendData QuecIotChannelManager Exception");
            Logger.e("QuecIotChannelManager", e);
        }
    }

    public void refreshBleChannel(String pk, String dk) {
        DeviceInfoManager.instance.updateBleVersion(pk, dk);
        // The BLE version is refreshed every time, but the BLE link only when the device currently
        // has a BLE channel.
        if (getDeviceStatus(pk + "_" + dk).hasChannel(DeviceStatus.ChannelKind.BLE)) {
            DeviceInfoManager.instance.refreshBle(pk, dk);
        }
    }

    /**
     * Tears down in this order: upload manager, service registration, offline events, the three
     * managers, the status entries, the maps, the pending timeouts and the device info.
     */
    public void closeAllChannels() {
        logInfo("closeAllChannels");
        QuecDeviceDataUploadManager.INSTANCE.unInit();
        wifiService.unregister(this.deviceStateCallback);
        try {
            Iterator<QuecDeviceModel> iterator = this.deviceList.iterator();
            while (iterator.hasNext()) {
                QuecDeviceModel deviceModel = iterator.next();
                if (getDeviceStatus(deviceModel.getChannelId()).isOnline()) {
                    // The Unknown type drives stateListener's full-offline branch for each device
                    // that was online.
                    stateListener.onConnectChanged(deviceModel.getChannelId(), ChannelType.QuecIotChannelTypeUnknown, false, "断开所有通道");
                }
                connectingStates.clearState(deviceModel);
            }
            WifiChannelManager.getInstance().closeAll();
            this.bleChannel.closeChannelAll();
            WsChannelManager.getInstance().closeAll();

            for (DeviceStatus status : this.deviceStatuses.values()) {
                status.reset();
            }

            this.bleConnectedDevices.clear();
            this.deviceModels.clear();
            this.connectingStates.reset();

            // Each task is cancelled before the map is cleared, so no timeout fires against the
            // reset state.
            Iterator<Runnable> taskIterator = this.timeoutTasks.values().iterator();
            while (taskIterator.hasNext()) {
                ThreadUtils.cancel(taskIterator.next());
            }
            this.timeoutTasks.clear();
            DeviceInfoManager.instance.clear();
        } catch (Exception e) {
            Logger.e("QuecIotChannelManager", e);
        }
    }

    /**
     * The counterpart of closeAllChannels. When DeviceInfoManager removes a device, its BLE
     * channel is closed through stopBleChannel.
     */
    public void initChannels() {
        QuecDeviceDataUploadManager.INSTANCE.init();
        this.wifiService.register(this.deviceStateCallback);
        DeviceInfoManager.instance.setRemoveListener(channelId -> this.stopBleChannel(channelId));
    }

    /**
     * The mask is turned into a DeviceStatus kind by KIND_MAPPER, so the argument should be one of
     * the QuecIotChannelTypeMask values.
     */
    public void enableChannel(String channelId, int channelMask) {
        getDeviceStatus(channelId).setChannel(DeviceStatus.KIND_MAPPER.toKind(channelMask), true);
    }

    /**
     * 蓝牙未开启返回 0，否则依据 {@code NetworkTypeHelper.isMobileNetwork} 返回 2 或 1
     */
    public int getNetworkType() {
        if (NetworkStateHelper.isBleEnabled(context)) {
            if (NetworkTypeHelper.isMobileNetwork(context)) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Copies deviceList before passing it on. startChannels clears deviceList before adding the
     * list it receives, so passing the field itself would empty it.
     */
    public void restoreChannels(Context context) {
        List<QuecDeviceModel> onlineList = new ArrayList<QuecDeviceModel>();
        onlineList.addAll(deviceList);
        startChannels(context, onlineList);
    }

    /**
     * Transparent sends go through the raw BLE path. Read requests use type 17, and every other
     * action uses type 19.
     */
    public void dispatchDataPoints(String channelId, QuecIotDataPointsModel dataPoints, SendMode sendModel, @Nullable QuecIotChannelExtraData extraData, ResultCallback callback) {
        switch (dataPoints.action) {
            case QuecIotDataPointActionTransparent_Send:
                sendTransparentData(channelId, dataPoints.transparentData, sendModel, callback);
                break;
            case QuecIotDataPointActionREAD_ATTR:
                sendDataTopic(channelId, 17, dataPoints.dps, sendModel, extraData, callback, null);
                break;
            default:
                sendDataTopic(channelId, 19, dataPoints.dps, sendModel, extraData, callback, null);
                break;
        }
    }

    /**
     * The clean-up is deferred 500 ms onto ThreadUtils' delayed executor rather than running on
     * the caller's thread.
     */
    public void onWsInvalid(String channelId) {
        logChannel(channelId, "onWsInValid");
        ThreadUtils.postDelayed(500L, () -> clearInvalidWs(channelId));
    }

    /**
     * 通道是否已经建立连接
     */
    public boolean isChannelEnabled(String channelId, int channelMask) {
        return getDeviceStatus(channelId).hasChannel(DeviceStatus.KIND_MAPPER.toKind(channelMask));
    }

    /**
     * Returns the BLE manager's connected clients, not the onlineDevices set.
     */
    public List<QuecDeviceModel> getOnlineDevices() {
        return this.bleChannel.getConnectedClientsList();
    }

    /**
     * Example: a mask with only the WiFi bit gives "ws: false ,wifi: true ,ble: false ,matter:
     * false".
     */
    public String describeChannelMask(int channelMask) {
        return "ws: " + ((QuecIotChannelTypeMask.getChannelTypeWs() & channelMask) != 0) + " " + ",wifi: " + ((QuecIotChannelTypeMask.getChannelTypeWifi() & channelMask) != 0) + " " +
                ",ble: " + ((QuecIotChannelTypeMask.getChannelTypeBle() & channelMask) != 0) + " " +
                ",matter: " + ((channelMask & QuecIotChannelTypeMask.getChannelTypeMatter()) != 0);
    }

    /**
     * The mode passed in is used unchanged; only isWsOfflineConnect is fixed to false.
     */
    public void startChannelAuto(Context context, QuecDeviceModel deviceModel, SendMode channelModel) {
        startChannel(context, deviceModel, channelModel, false);
    }

    /**
     * The callback is cast to a raw QuecCallback to match the BLE manager's signature.
     */
    public void queryDeviceInfo(String address, QuecCallback<TtlvCommander> callback) {
        QuecBleChannelManagerEx.INSTANCE.connectChannel(address, (QuecCallback) callback);
    }

    public int getConnectingState(@NonNull QuecDeviceModel deviceModel) {
        return connectingStates.getState(deviceModel);
    }

    public void sendDataPoint(String channelId, int type, List<QuecIotDataPointsModel.DataModel> dps, SendMode sendModel, QuecIotChannelExtraData extraData, ResultCallback callback) {
        this.sendDataTopic(channelId, type, dps, sendModel, extraData, callback, null);
    }

    /**
     * A null or empty list returns early and leaves deviceList untouched. Otherwise the list
     * replaces deviceList. Devices with no attempt in progress are registered as online, and every
     * device in deviceModels is then started in Auto mode, most recently used first.
     */
    public synchronized void startChannels(Context context, List<QuecDeviceModel> deviceModels) {
        if (this.context == null) {
            this.context = context;
        }
        if (deviceModels == null) {
            return;
        }
        if (deviceModels.isEmpty()) {
            return;
        }
        this.deviceList.clear();
        this.deviceList.addAll(deviceModels);
        logInfo("startChannels, size: " + deviceModels.size());

        this.startNetworkListening();
        Iterator iterator = deviceModels.iterator();
        while (iterator.hasNext()) {
            QuecDeviceModel deviceModel = (QuecDeviceModel) iterator.next();
            String deviceId = deviceModel.getChannelId();
            // An entry already present is replaced with the newer model even while it is
            // connecting. New devices are added only when their connecting state is 0.
            if (this.deviceModels.containsKey(deviceId)) {
                this.deviceModels.put(deviceId, deviceModel);
            }
            int connectingState = this.getConnectingState(deviceModel);
            if (connectingState == 0) {
                this.onlineDevices.add(deviceModel);
                BluetoothTipPopup.getInstance().addDevice(deviceModel);
                this.deviceModels.put(deviceId, deviceModel);
            }
        }
        // Sorts every registered device, including ones left over from earlier calls, not only the
        // list passed in.
        List<QuecDeviceModel> deviceList = new ArrayList<>(this.deviceModels.values());
        Collections.sort(deviceList, (lhs, rhs) -> compareByLastUse(lhs, rhs));
        Iterator<QuecDeviceModel> sortedIterator = deviceList.iterator();
        while (sortedIterator.hasNext()) {
            QuecDeviceModel deviceModel = sortedIterator.next();
            this.startChannelAuto(context, deviceModel, SendMode.QuecIotDataSendModeAuto);
        }
    }

    public BleVersion getChannelInfo(String channelId) {
        return QuecBleChannelManagerEx.INSTANCE.getChannelInfo(channelId);
    }

    /**
     * 无 4/5G/Wifi 且蓝牙开启时，重连蓝牙设备
     */
    public void reconnectBleIfNeeded(String channelId) {
        // Nothing to do without a Context or without queued candidates.
        if (context == null || bleConnectedDevices.isEmpty()) {
            return;
        }
        boolean mobile = NetworkStateHelper.isMobileConnected(context);
        boolean wifi = NetworkStateHelper.isWifiConnected(context);
        boolean ble = NetworkStateHelper.isBleEnabled(context);
        // 4/5G/Wifi 未连接，且蓝牙打开，但是对应得蓝牙未连接,则重新连接
        if (!mobile && !wifi && ble && bleConnectedDevices.containsKey(channelId)) {
            reconnectBleDevices();
        }
    }

    /**
     * Synchronized with startChannels and the reconnect paths, so channel selection for devices
     * runs one call at a time. Devices with an empty product key or device key, and group devices
     * (non-empty gdid), are ignored.
     */
    public synchronized void startChannel(Context context, QuecDeviceModel deviceModel, SendMode sendModel, boolean isWsOfflineConnect) {
        if (this.context == null) {
            this.context = context;
        }
        if (deviceModel == null) {
            logInfo("startChannel DeviceModel is null");
            return;
        }
        if (!TextUtils.isEmpty(deviceModel.getProductKey()) && !TextUtils.isEmpty(deviceModel.getDeviceKey())) {
            if (!TextUtils.isEmpty(deviceModel.getGdid())) {
                logChannel(deviceModel.getChannelId(), "startChannel DeviceModel is group device");
                return;
            }
            this.startNetworkListening();
            String channelId = deviceModel.getChannelId();

            logChannel(channelId, "startChannel");
            // Only the first model registered for an id is kept here, whereas startChannels
            // replaces it.
            if (this.deviceModels.get(channelId) == null) {
                this.deviceModels.put(channelId, deviceModel);
            }
            this.bleChannel.updateDeviceInfo(deviceModel);

            WifiChannelManager.getInstance().addDevice(deviceModel);
            this.onlineDevices.add(deviceModel);

            // 获取设备状态对象
            DeviceStatus status = getDeviceStatus(channelId);

            // Capability and verified flags are refreshed from the model on each start, so later
            // isChannelActive checks see the current values.
            status.setCapability(deviceModel.getCapabilitiesBitmask());

            status.setVerified(deviceModel.getVerified());

            boolean mobile = NetworkStateHelper.isMobileConnected(context);
            boolean ble = NetworkStateHelper.isBleEnabled(context);
            int onlineState = status.getOnlineState();
            boolean connected = NetworkStateHelper.isWifiConnected(context);
            boolean isNetworkWan = mobile || connected;
            logChannel(channelId, "startChannel mode: " + sendModel.name() +
                    " ,wifi= " + connected +
                    " ,mobile= " + mobile +
                    " ,isBleOpen= " + ble +
                    " ,capability=" + status.getCapability() +
                    " ,onlineState=" + onlineState +
                    " ,verified=" + status.getVerified() +
                    " ,isWsSubscribe=" + isWsSubscribed(deviceModel));
            // Any WS-capable device makes the WS manager start all its connections before the
            // mode-specific logic below runs.
            if ((status.getCapability() & DeviceStatus.ChannelKind.WS.getMask()) != 0) {
                this.wsChannel.startAll();
            }
            switch (sendModel) {
                case QuecIotDataSendModeAuto:
                    int state = onlineState;
                    // Channels that already exist are replayed to listeners as successes, so a
                    // refresh reports online without reconnecting.
                    if (state > 0) {
                        if (status.hasChannel(DeviceStatus.ChannelKind.BLE)) {
                            this.stateListener.onConnectChanged(deviceModel.getChannelId(), ChannelType.QuecIotChannelTypeBLE, true, "ble已建立，刷新直接返回在线状态");
                        }
                        if (status.hasChannel(DeviceStatus.ChannelKind.WIFI)) {
                            this.stateListener.onConnectChanged(deviceModel.getChannelId(), ChannelType.QuecIotChannelTypeWifi, true, "wifi已建立，刷新直接返回在线状态");
                        }
                        if (status.hasChannel(DeviceStatus.ChannelKind.WS)) {
                            this.stateListener.onConnectChanged(deviceModel.getChannelId(), ChannelType.QuecIotChannelTypeWS, true, "ws已建立，刷新直接返回在线状态");
                        }
                    }
                    boolean connectedWan = false;
                    // WS is attempted only with WAN, while not yet subscribed, for a WS-capable
                    // device, and not when this call came from a WS offline push.
                    if (isNetworkWan && !this.isWsSubscribed(deviceModel) && status.isChannelActive(DeviceStatus.ChannelKind.WS)) {
                        if (!isWsOfflineConnect) {
                            this.startWanChannel(deviceModel);
                            connectedWan = true;
                        } else {
                            logChannel(channelId, "isWsOfflineConnect=true, not connect ws");
                        }
                    }
                    // BLE is considered only if WS was not started in this call, no channel is
                    // online, and the device supports BLE.
                    boolean shouldBle = !connectedWan && state == 0 && status.isChannelActive(DeviceStatus.ChannelKind.BLE);

                    // connected is the phone's WiFi. A WiFi-capable device goes through
                    // startWifiChannel even when shouldBle is true. Example: a device without WiFi
                    // capability, offline, with no WS attempt gets BLE.
                    if (connected) {
                        if (status.isChannelActive(DeviceStatus.ChannelKind.WIFI)) {
                            this.startWifiChannel(deviceModel);
                        } else {
                            if (shouldBle) {
                                this.startBleChannel(deviceModel);
                            } else {
                                logChannel(channelId, "wifi connected, not handle startChannel");
                            }
                        }
                    } else {
                        if (shouldBle) {
                            this.startBleChannel(deviceModel);
                        }else {
                            logChannel(channelId, "not handle startChannel");
                        }
                    }
                    break;

                case QuecIotDataSendModeWifi:
                    // wifi和设备，都必须ok.
                    if (connected && status.isChannelActive(DeviceStatus.ChannelKind.WIFI)) {
                        this.startWifiChannel(deviceModel);
                        break;
                    }
                    // Failure goes through stateListener, so the WiFi bit is cleared as well as
                    // listeners being told.
                    stateListener.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeWifi, false, "wifi closed or device don`t have capability ");
                    break;

                case QuecIotDataSendModeBLE:
                    if (ble && status.isChannelActive(DeviceStatus.ChannelKind.BLE)) {
                        this.startBleChannel(deviceModel);
                        break;
                    }
                    stateListener.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeBLE, false, "ble closed or device don`t have capability ");
                    break;

                case QuecIotDataSendModeWS:
                    if (isNetworkWan && status.isChannelActive(DeviceStatus.ChannelKind.WS)) {
                        this.startWanChannel(deviceModel);
                        break;
                    }
                    // Through stateListener a WS failure also clears the connected flag and sends
                    // listeners a second WS-offline event.
                    stateListener.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeWS, false, "network closed or device don`t have capability ");
                    break;


            }
        } else {
            logInfo("startChannel DeviceModel channelId is null");
        }
    }

    public void setKey(String productKey, String deviceKey) {
        DeviceInfoManager.instance.saveKey(productKey, deviceKey);
    }

    public void sendSysDataPoint(String channelId, int type, List<QuecIotDataPointsModel.DataModel> dps, SendMode sendModel, QuecIotChannelExtraData extraData, ResultCallback callback) {
        this.sendDataTopic(channelId, type, dps, sendModel, extraData, callback, "sys");
    }

    /**
     * Returns null for ids never started or already removed.
     */
    @Nullable
    public QuecDeviceModel getDevice(String deviceId) {
        return this.deviceModels.get(deviceId);
    }

    /**
     * The counterpart of enableChannel; the mask is mapped to a kind the same way.
     */
    public void disableChannel(String channelId, int channelMask) {
        getDeviceStatus(channelId).setChannel(DeviceStatus.KIND_MAPPER.toKind(channelMask), false);
    }

    public void setDeviceStatus(@NonNull QuecDeviceModel deviceModel, DeviceStateListener state) {
        // Ignores a null model despite the annotation; otherwise the tip listener is stored with
        // the connecting states.
        if (deviceModel != null) {
            this.connectingStates.setStatusTip(deviceModel, state);
        }
    }
}
