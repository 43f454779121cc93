/*
 * Runs the cloud channel as a singleton on top of MqttChannelManager. connectDevices records
 * devices and either subscribes them at once or starts the connection, after which onConnected
 * subscribes every recorded device. Incoming messages pass through toDataPoints to the listener.
 * The send methods resolve a channelId to a device, first from this class and then from
 * IotChannelManager, and publish either encoded TTLV bytes or a message model. A product's thing
 * model is fetched on a status event whenever DeviceModelCache lacks it, so that JSON reports can
 * be normalised.
 */
package com.galrenex.sdk.iot.channel.kit.chanel;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.TtlvEncoder;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.mqtt.channel.MqttChannelManager;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.ModelApi;
import app.iot.network.WsConnectChangeDetector;
import app.mqtt.MqttListener;
import common.DeviceModelCache;
import datamodel.DataModelUtils;
import decoder.DecodeListener;
import logging.Logger;
import parser.PropertyParser;
import support.TtlvPacketBuilder;

/**
 * 云端 WebSocket (MQTT over WebSocket) 通道：连接云端，按设备订阅其主题，把设备消息转成数据点交给
 * {@link ChannelListener}。文本消息是 JSON，其 "type" 是数据点动作名 (QuecIotDataPointAction 之后的部分，
 * 如 ONLINE、TSL_REPORT)，"data" 是内容 (上报的 "kv" 按产品物模型转成数据点，物模型在设备订阅后取来)；
 * "type" 为 SENDACK 的是下发的应答 (按 "msgId" 匹配)。二进制消息是 TTLV 命令。
 */
public class WsChannelManager {
    private static final String TAG = "QuecWsChannelManager";
    private static final WsChannelManager INSTANCE = new WsChannelManager();

    private ChannelListener listener;
    /** 要订阅的设备，key 为 channelId */
    private final Map<String, QuecDeviceModel> devices = new ConcurrentHashMap<>();
    /**
     * Created once by startAll and kept running; it receives the same mqttListener.
     */
    private WsConnectChangeDetector detector;

    private final MqttListener mqttListener = new MqttListener() {
        @Override
        public void onStatus(String productKey, String deviceKey) {
            // The channelId is productKey joined to deviceKey by an underscore, e.g. "p" and "d"
            // give "p_d".
            String channelId = productKey + "_" + deviceKey;
            IotChannelManager.getInstance().getDeviceStatus(channelId).setWsConnected(true);
            // Fetches the product's thing model now if it is not cached, so that later text
            // reports with "kv" can be turned into data points.
            cacheThingModel(productKey);
            ChannelListener current = listener;
            if (current != null) {
                current.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeWS, true, "ws subscribed");
            }
        }

        @Override
        public void onMessage(String productKey, String deviceKey, boolean isHex, byte[] payload) {
            ChannelListener current = listener;
            if (current != null) {
                current.onDataReceived(productKey + "_" + deviceKey, ChannelType.QuecIotChannelTypeWS,
                        toDataPoints(productKey, deviceKey, isHex, payload));
            }
        }

        @Override
        public void onDisconnect() {
            // Every recorded device is reported as disconnected, since they all share the one MQTT
            // connection; the listener is re-read for each device.
            for (String channelId : devices.keySet()) {
                ChannelListener current = listener;
                if (current != null) {
                    current.onConnectChanged(channelId, ChannelType.QuecIotChannelTypeWS, false, "ws disconnect");
                }
            }
        }

        @Override
        public void onConnected() {
            // Subscribes every recorded device when the connection comes up. This is how devices
            // that connectDevices added while offline get their subscription.
            for (QuecDeviceModel device : devices.values()) {
                MqttChannelManager.getInstance().subscribe(device.getProductKey(), device.getDeviceKey());
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A failed connect is only logged; no device is reported.
            Logger.w(TAG, "connect failed: " + throwable);
        }

        @Override
        public void onError(String productKey, String deviceKey, Throwable throwable) {
            ChannelListener current = listener;
            if (current != null) {
                // The error's text becomes the act string reported with the disconnect.
                current.onConnectChanged(productKey + "_" + deviceKey, ChannelType.QuecIotChannelTypeWS, false, String.valueOf(throwable));
            }
        }
    };

    private WsChannelManager() {
    }

    public static WsChannelManager getInstance() {
        return INSTANCE;
    }

    public WsChannelManager setListener(ChannelListener listener) {
        this.listener = listener;
        return this;
    }

    /** 连接云端 (已连接时不动)，并开始看网络：网络恢复时恢复各通道 */
    public void startAll() {
        MqttChannelManager manager = MqttChannelManager.getInstance();
        // The listener is set before connect so that the connection's own callbacks reach
        // mqttListener.
        manager.setListener(mqttListener);
        manager.connect();
        // The detector is created only on the first call, so repeated startAll calls start just
        // one.
        if (detector == null) {
            detector = new WsConnectChangeDetector(mqttListener);
            detector.start();
        }
    }

    public void connectDevices(Map<String, QuecDeviceModel> deviceModels) {
        // Devices are recorded before subscribing or connecting, so onConnected finds them when
        // the connection comes up later.
        devices.putAll(deviceModels);
        MqttChannelManager manager = MqttChannelManager.getInstance();
        // When already connected, only the devices in this call are subscribed; those subscribed
        // earlier are left alone.
        if (manager.isConnected()) {
            for (QuecDeviceModel device : deviceModels.values()) {
                manager.subscribe(device.getProductKey(), device.getDeviceKey());
            }
        } else {
            // Not connected yet, so subscription is left to onConnected once startAll's connect
            // succeeds.
            startAll();
        }
    }

    public void removeWsChannel(String channelId) {
        // Unknown channels are ignored. A known one is forgotten, so onConnected no longer
        // resubscribes it, and it is unsubscribed.
        QuecDeviceModel device = devices.remove(channelId);
        if (device != null) {
            MqttChannelManager.getInstance().unsubscribe(device.getProductKey(), device.getDeviceKey());
        }
    }

    public void closeAll() {
        // devices is cleared before disconnecting, so a later onConnected subscribes nothing until
        // connectDevices adds devices again.
        devices.clear();
        MqttChannelManager.getInstance().disconnect();
    }

    /** TTLV 命令 (原始字节) */
    public void sendJson(String channelId, QuecTtlvCommandModel command, QuecSimpleCallBack callback) {
        // When the channel is unknown, device has already reported the failure to the callback,
        // and nothing is published.
        QuecDeviceModel device = device(channelId, callback);
        if (device != null) {
            MqttChannelManager.getInstance().publishCommand(device.getProductKey(), device.getDeviceKey(),
                    TtlvEncoder.getInstance().encode(command).getCmdData(), callback);
        }
    }

    public void sendSysJson(String channelId, QuecTtlvCommandModel command, QuecSimpleCallBack callback) {
        QuecDeviceModel device = device(channelId, callback);
        if (device != null) {
            // Same encoding as sendJson; only the MqttChannelManager publish method differs.
            MqttChannelManager.getInstance().publishRaw(device.getProductKey(), device.getDeviceKey(),
                    TtlvEncoder.getInstance().encode(command).getCmdData(), callback);
        }
    }

    /** JSON 消息，带消息 ID (设备的应答按它匹配) */
    public void sendCached(String channelId, int type, List<QuecIotDataPointsModel.DataModel> dps, QuecIotChannelExtraData extraData,
                           QuecSimpleCallBack callback) {
        // A null model means the channel was not found, and the callback has already received the
        // failure.
        QuecMqttMessageModel model = message(channelId, type, dps, extraData, callback);
        if (model != null) {
            MqttChannelManager.getInstance().publishWithCallback(model, callback);
        }
    }

    public void sendSys(String channelId, int type, List<QuecIotDataPointsModel.DataModel> dps, QuecIotChannelExtraData extraData,
                        QuecSimpleCallBack callback) {
        QuecMqttMessageModel model = message(channelId, type, dps, extraData, callback);
        if (model != null) {
            MqttChannelManager.getInstance().publishModel(model, callback);
        }
    }

    private QuecMqttMessageModel message(String channelId, int type, List<QuecIotDataPointsModel.DataModel> dps,
                                         QuecIotChannelExtraData extraData, QuecSimpleCallBack callback) {
        QuecDeviceModel device = device(channelId, callback);
        if (device == null) {
            return null;
        }
        QuecMqttMessageModel model = new QuecMqttMessageModel();
        model.productKey = device.getProductKey();
        model.deviceKey = device.getDeviceKey();
        // The msgId comes from extraData; ResponseHub.onAck matches a reply's "msgId" against it.
        model.msgId = extraData.getMsgId();
        model.type = type;
        model.data = dps;
        return model;
    }

    /**
     * Looks in this class's devices first, then falls back to IotChannelManager. When both miss
     * and a callback is given, the callback gets a failed result with code -2 and "<channelId> not
     * found", and null is returned.
     */
    private QuecDeviceModel device(String channelId, QuecSimpleCallBack callback) {
        QuecDeviceModel device = devices.get(channelId);
        if (device == null) {
            device = IotChannelManager.getInstance().getDevice(channelId);
        }
        if (device == null && callback != null) {
            callback.onResult(new com.galrenex.basic.common.entity.QuecResult<>(false, null, -2, channelId + " not found"));
        }
        return device;
    }

    /** The product's thing model, which turns its text reports ("kv") into data points (DataModelUtils). */
    private static void cacheThingModel(String productKey) {
        // Products already in the cache are skipped, so the fetch runs only while no model is
        // stored for the product.
        if (DeviceModelCache.getInstance().getModelBasicMap().containsKey(productKey)) {
            return;
        }
        new ModelApi().fetchProperties(productKey, result -> {
            try {
                // Only a successful result whose "data" object has "properties" is cached. Any
                // other reply, or a parse error, stores nothing, so the next status event for that
                // product fetches again.
                JSONObject data = result.isSuccess() ? new JSONObject(result.getData()).optJSONObject("data") : null;
                if (data != null && data.has("properties")) {
                    DeviceModelCache.getInstance().getModelBasicMap().put(productKey, PropertyParser.parse(data.getJSONArray("properties")));
                }
            } catch (Exception e) {
                Logger.w(TAG, "[" + productKey + "] thing model: " + e);
            }
        });
    }

    private static QuecIotDataPointsModel toDataPoints(String pk, String dk, boolean isHex, byte[] payload) {
        QuecIotDataPointsModel model = new QuecIotDataPointsModel();
        model.pk = pk;
        model.dk = dk;
        model.channelType = ChannelType.QuecIotChannelTypeWS;
        // Binary payloads are decoded as TTLV; dps and action are set from the command handed to
        // onCommand.
        if (isHex) {
            new DecodeTools().decode(payload, new DecodeListener() {
                @Override
                public void onCommand(QuecTtlvCommandModel command) {
                    model.dps = TtlvPacketBuilder.toDataModels(command.getPayloads());
                    // Only cmd 0x15 maps to TSL_REPORT; any other cmd becomes UNKNOWN.
                    model.action = command.getCmd() == 0x15 ? QuecIotDataPointsModel.Action.QuecIotDataPointActionTSL_REPORT
                            : QuecIotDataPointsModel.Action.QuecIotDataPointActionUNKNOWN;
                }
            });
            // The binary path skips DataModelUtils.normalizeModel and leaves originData and
            // rawData unset.
            return model;
        }
        try {
            // Text payloads are read as UTF-8 JSON.
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            model.originData = json;
            // rawData is the "data" object, or null when it is absent or not an object;
            // ResponseHub.onAck looks for msgId here after checking originData.
            model.rawData = json.optJSONObject("data");
            for (QuecIotDataPointsModel.Action action : QuecIotDataPointsModel.Action.values()) {
                // The action is matched by name, so type "TSL_REPORT" matches
                // QuecIotDataPointActionTSL_REPORT; a type with no match leaves the action as
                // constructed.
                if (action.name().equals("QuecIotDataPointAction" + json.optString("type"))) {
                    model.action = action;
                }
            }
        } catch (Exception e) {
            // A payload that is not JSON is only logged; the model still goes through
            // normalizeModel with only pk, dk and the channel type set.
            Logger.w(TAG, "[" + pk + "_" + dk + "] not a JSON message: " + e);
        }
        return DataModelUtils.normalizeModel(model);
    }
}
