package app.callback;

import android.content.Context;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.iot.channel.kit.DeviceInfoManager;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.List;

import callback.ResultCallback;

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
}
