/*
 * Runs the local-network Wi-Fi channels as a singleton. connectDevices records devices in two
 * maps, opens a TCP connection at once for devices whose address DeviceResponseHandler already
 * knows, and starts a UDP broadcast covering all of them; onDeviceFound connects the others as
 * they answer. TCP events come back through tcpCallback, which converts commands with toDataPoints
 * and forwards them to the listener set by setListener. The connecting map gates onDeviceFound,
 * and entries leave it on connect, on discovery, on closeChannel and on closeAll.
 */
package com.galrenex.sdk.iot.channel.kit.chanel;

import android.content.Context;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.smart.config.client.WifiCommands;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.udp.UdpBroadcastManager;
import device.DeviceResponseHandler;
import logging.Logger;
import support.TtlvPacketBuilder;
import tcpsocket.TcpSocketCallback;
import tcpsocket.TcpSocketManager;

/**
 * 局域网 Wi-Fi 通道：UDP 广播发现设备 (UdpBroadcastManager)，再按设备答复的地址建立 TCP TTLV 通道
 * (TcpSocketManager)。通道事件交给 {@link ChannelListener}：连上、收到数据 (应答 0x12/0x14 与 Wi-Fi 命令的应答带 ackData，
 * 上报 0x15 为 TSL_REPORT)、断开。
 */
public class WifiChannelManager {
    private static final String TAG = "QuecWifiChannelManager";
    private static final WifiChannelManager INSTANCE = new WifiChannelManager();

    /**
     * Application context saved by withContext and handed to the UDP broadcast; it stays null
     * until withContext receives a non-null context.
     */
    private Context context;
    private ChannelListener listener;
    /** 加入列表的设备 */
    private final Map<String, QuecDeviceModel> devices = new ConcurrentHashMap<>();
    /** 等待发现或连接的设备 */
    private final Map<String, QuecDeviceModel> connecting = new ConcurrentHashMap<>();

    private final TcpSocketCallback tcpCallback = new TcpSocketCallback() {
        @Override
        public void onDataReceived(String channelId, QuecTtlvCommandModel model) {
            // Each callback copies the listener into a local first, so a concurrent
            // setListener(null) cannot null it between the check and the call.
            ChannelListener current = listener;
            if (current != null) {
                // A channel that was never added passes null pk and dk into the data points; the
                // data is still delivered, not dropped.
                QuecDeviceModel device = devices.get(channelId);
                current.onDataReceived(channelId, ChannelType.QuecIotChannelTypeWifi, toDataPoints(
                        device == null ? null : device.getProductKey(), device == null ? null : device.getDeviceKey(),
                        ChannelType.QuecIotChannelTypeWifi, model));
            }
        }

        @Override
        public void onConnected(String channelId) {
            // Removing the channel here stops a later broadcast answer from opening a second
            // connection through onDeviceFound.
            connecting.remove(channelId);
            ChannelListener current = listener;
            if (current != null) {
                current.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeWifi, true, "wifi connected");
            }
        }

        @Override
        public void onConnectionLost(String channelId, String errorMessage) {
            // The error message is not passed on, and the device is not put back into connecting,
            // so a later broadcast answer does not reconnect it.
            ChannelListener current = listener;
            if (current != null) {
                current.onDisconnected(channelId, ChannelType.QuecIotChannelTypeWifi);
            }
        }
    };

    private WifiChannelManager() {
    }

    public static WifiChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this so calls can be chained; a null context keeps the earlier one.
     */
    public WifiChannelManager withContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        return this;
    }

    public WifiChannelManager setListener(ChannelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only registers the device so tcpCallback can look up its keys; it does not connect it.
     */
    public void addDevice(QuecDeviceModel deviceModel) {
        devices.put(deviceModel.getChannelId(), deviceModel);
    }

    /** 连接设备：地址已知的直接建 TCP 通道，其余等 UDP 广播发现 */
    public void connectDevices(Map<String, QuecDeviceModel> deviceModels) {
        // The shared TcpSocketManager is initialised and given tcpCallback before the loop, so
        // connections opened below report through it.
        TcpSocketManager tcp = TcpSocketManager.getInstance().init().setListener(tcpCallback);
        for (QuecDeviceModel model : deviceModels.values()) {
            devices.put(model.getChannelId(), model);
            connecting.put(model.getChannelId(), model);
            InetSocketAddress address = DeviceResponseHandler.getAddress(model.getChannelId());
            // A known address is connected at once, but the device stays in connecting until
            // onConnected fires.
            if (address != null) {
                tcp.connect(model.getChannelId(), address.getHostString(), address.getPort());
            }
        }
        // The broadcast covers every given device, including those already being connected by
        // address.
        UdpBroadcastManager.getInstance().attach(this::onDeviceFound)
                .startBroadcast(context, new HashSet<>(deviceModels.values()));
    }

    private void onDeviceFound(QuecDeviceModel found) {
        String channelId = found.getChannelId();
        // remove returns null for a channel that is not waiting, so unknown devices, devices
        // already connected and repeated answers are ignored; only the first answer connects.
        if (connecting.remove(channelId) == null) {
            return;
        }
        InetSocketAddress address = DeviceResponseHandler.getAddress(channelId);
        Logger.i(TAG, "[" + channelId + "] found at " + address);
        TcpSocketManager.getInstance().init().setListener(tcpCallback).connect(channelId, address.getHostString(), address.getPort());
    }

    public void sendData(String channelId, QuecTtlvCommandModel command) {
        TcpSocketManager.getInstance().sendCommand(channelId, command);
    }

    public void closeChannel(String channelId) {
        // Taking the channel out of connecting keeps a broadcast answer from reopening it; the
        // device itself stays in devices.
        connecting.remove(channelId);
        TcpSocketManager.getInstance().closeChannel(channelId);
    }

    /**
     * devices is left intact, so data on a later connection still resolves pk and dk.
     */
    public void closeAll() {
        connecting.clear();
        TcpSocketManager.getInstance().closeAll();
    }

    /** 设备的 TTLV 命令 (局域网 Wi-Fi 或 BLE) 转成数据点消息 */
    static QuecIotDataPointsModel toDataPoints(String pk, String dk, ChannelType channelType, QuecTtlvCommandModel command) {
        QuecIotDataPointsModel model = new QuecIotDataPointsModel();
        model.pk = pk;
        model.dk = dk;
        model.channelType = channelType;
        // Payloads become data points for every command, whatever its cmd.
        model.dps = TtlvPacketBuilder.toDataModels(command.getPayloads());
        // Only cmd 0x12 also sets an action (READ_ATTR) together with ackData; the ackData-only
        // cases leave the action at the model's default, and any cmd not listed sets neither
        // ackData nor action.
        switch (command.getCmd()) {
            case 0x12:
                model.ackData = command;
                model.action = QuecIotDataPointsModel.Action.QuecIotDataPointActionREAD_ATTR;
                break;
            case 0x14:
            case WifiCommands.CMD_WIFI_REPORT:
            case WifiCommands.CMD_WIFI_SCAN:
            case WifiCommands.CMD_WIFI_INFO_REPLY:
                model.ackData = command;
                break;
            case 0x15:
                model.action = QuecIotDataPointsModel.Action.QuecIotDataPointActionTSL_REPORT;
                break;
            default:
                break;
        }
        return model;
    }
}
