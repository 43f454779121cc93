package app.callback;

import android.content.Context;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.iot.channel.kit.DeviceInfoManager;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.ChannelInfo;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import com.galrenex.sdk.smart.config.bean.SmartConfigException;
import com.galrenex.sdk.smart.config.client.WifiCommands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.ResultCallback;
import kotlin.Unit;

/**
 * The screens' way to the device channels (BLE, LAN Wi-Fi, cloud WebSocket): starts them for the
 * device list, reports their online state, and sends data points to a device ("pk_dk"). It runs
 * through the IoT channel manager.
 */
public final class DeviceChannelManager {
    /** TTLV command: read data points */
    private static final int CMD_READ = 0x11;
    /** TTLV command: write data points */
    private static final int CMD_WRITE = 0x13;

    private static final DeviceChannelManager INSTANCE = new DeviceChannelManager();

    private ChannelListener listener;

    private DeviceChannelManager() {
    }

    public static DeviceChannelManager getInstance() {
        return INSTANCE;
    }

    private static IotChannelManager channels() {
        return IotChannelManager.getInstance();
    }

    public void init() {
        channels().initChannels();
    }

    public void release() {
        channels().closeAllChannels();
    }

    public DeviceChannelManager setListener(ChannelListener listener) {
        this.listener = listener;
        channels().setChannelListener(listener);
        return this;
    }

    public void removeListener(ChannelListener listener) {
        if (this.listener == listener) {
            setListener(null);
        }
    }

    public void startChannels(Context context, List<QuecDeviceModel> devices, ChannelListener listener) {
        setListener(listener);
        channels().startChannels(context, devices);
    }

    public void connectChannel(Context context, QuecDeviceModel device, SendMode mode) {
        channels().startChannelAuto(context, device, mode);
    }

    public void switchChannel(Context context, QuecDeviceModel device, SendMode mode) {
        channels().startChannelAuto(context, device, mode);
    }

    /** Starts a known device's channels again. */
    public void refreshChannel(String channelId) {
        QuecDeviceModel device = channels().getDevice(channelId);
        if (device != null) {
            channels().startChannelAuto(QuecBaseApp.getInstance(), device, SendMode.QuecIotDataSendModeAuto);
        }
    }

    public void closeChannel(String channelId, int channelType) {
        channels().closeChannel(channelId, channelType);
    }

    /** The online channels of the device, as a mask of channel bits (0 offline). */
    public int getOnlineState(String channelId) {
        return channels().getOnlineState(channelId);
    }

    /** The device is reached over a local channel (BLE or LAN Wi-Fi). */
    public boolean isLocal(String pk, String dk) {
        String channelId = pk + "_" + dk;
        return channels().isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeBle())
                || channels().isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
    }

    /** The user picked this device: it is the most recently used one, started first next time. */
    public void selectKey(String channelId) {
        int split = channelId.indexOf('_');
        if (split > 0) {
            DeviceInfoManager.instance.recordDeviceTime(channelId.substring(0, split), channelId.substring(split + 1),
                    System.currentTimeMillis());
        }
    }

    public void writeDps(String channelId, List<QuecIotDataPointsModel.DataModel> dps, SendMode mode,
                         QuecIotChannelExtraData extraData, ResultCallback callback) {
        channels().sendDataPoint(channelId, CMD_WRITE, dps, mode, extraData, callback);
    }

    public void readDps(String channelId, List<QuecIotDataPointsModel.DataModel> dps, SendMode mode,
                        QuecIotChannelExtraData extraData, ResultCallback callback) {
        channels().sendDataPoint(channelId, CMD_READ, dps, mode, extraData, callback);
    }

    /**
     * Moves the device onto another Wi-Fi network over its channel (WifiCommands: ssid, password).
     * The device's report says whether it joined: success carries the new SSID, a failure the
     * error's ordinal as code and its name as message.
     */
    public void switchWifi(String ssid, String pwd, String oldSsid, String channelId, ResultCallback callback) {
        List<QuecIotDataPointsModel.DataModel> dps = Arrays.asList(text(1, ssid), text(2, pwd));
        channels().sendDataPoint(channelId, WifiCommands.CMD_WIFI_CONFIG, dps, SendMode.QuecIotDataSendModeAuto, null,
                new ResultCallback<QuecTtlvCommandModel>() {
                    @Override
                    public void onSuccess(QuecTtlvCommandModel report) {
                        SmartConfigException error = WifiCommands.INSTANCE.reportError(report);
                        if (error == null) {
                            callback.onSuccess(ssid);
                        } else {
                            callback.onError(new QuecResult<>(false, Unit.INSTANCE, error.getType().ordinal(), error.getType().name()));
                        }
                    }

                    @Override
                    public void onError(QuecResult<Unit> result) {
                        callback.onError(result);
                    }
                });
    }

    /** Asks the device which Wi-Fi network it is on (WifiCommands.CMD_WIFI_INFO: ssid, rssi). */
    public void queryChannelInfo(String channelId, ResultCallback<ChannelInfo> callback) {
        channels().sendDataPoint(channelId, WifiCommands.CMD_WIFI_INFO, new ArrayList<>(), SendMode.QuecIotDataSendModeAuto, null,
                new ResultCallback<QuecTtlvCommandModel>() {
                    @Override
                    public void onSuccess(QuecTtlvCommandModel reply) {
                        callback.onSuccess(new ChannelInfo(WifiCommands.INSTANCE.textValue(reply, 1), String.valueOf(WifiCommands.INSTANCE.intValue(reply, 2))));
                    }

                    @Override
                    public void onError(QuecResult<Unit> result) {
                        callback.onError(result);
                    }
                });
    }

    /** Asks the device which Wi-Fi networks it sees (WifiCommands.CMD_WIFI_SCAN); its reply read by WifiCommands.networks. */
    public void scanWifi(String channelId, ResultCallback<QuecTtlvCommandModel> callback) {
        channels().sendDataPoint(channelId, WifiCommands.CMD_WIFI_SCAN, new ArrayList<>(), SendMode.QuecIotDataSendModeAuto, null, callback);
    }

    private static QuecIotDataPointsModel.DataModel text(int id, String value) {
        QuecIotDataPointsModel.DataModel dp = new QuecIotDataPointsModel.DataModel();
        dp.setId(id);
        dp.setDataType("TEXT");
        dp.setValue(value == null ? "" : value);
        return dp;
    }
}
