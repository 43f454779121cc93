package tips;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.ResultCallback;
import logging.Logger;

/**
 * The Matter route of the channel manager: the Matter devices of the list, and the acks the cloud
 * sent for data points. Sends go over the device's own channels: this app has no Matter
 * controller to take them (tryRoute answers false).
 */
public final class BluetoothTipPopup {
    private static final BluetoothTipPopup INSTANCE = new BluetoothTipPopup();

    private final Map<String, QuecDeviceModel> matterDevices = new ConcurrentHashMap<>();
    private final Map<String, String> lastAcks = new ConcurrentHashMap<>();

    private BluetoothTipPopup() {
    }

    public static BluetoothTipPopup getInstance() {
        return INSTANCE;
    }

    public void addDevice(QuecDeviceModel device) {
        if (device != null && device.getIsMatter() == 1) {
            matterDevices.put(device.getChannelId(), device);
        }
    }

    public void recordSendAck(String channelId, String ack) {
        lastAcks.put(channelId, ack);
        Logger.d("BluetoothTipPopup", "[" + channelId + "] ack " + ack);
    }

    public boolean tryRoute(ChannelListener listener, ResultCallback callback, QuecIotChannelExtraData extraData,
                            QuecDeviceModel device, int type, List<QuecIotDataPointsModel.DataModel> dps) {
        return false;
    }
}
