/*
 * Callback contract through which the channel managers report connection changes, decoded data
 * points and lost connections, each tagged with the channelId and the channel type.
 */
package com.galrenex.sdk.iot.channel.kit.chanel;

import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

/**
 * 通道事件：连接状态变化、收到数据点、通道断开。
 */
public interface ChannelListener {
    void onConnectChanged(String channelId, ChannelType channelType, boolean isConnect, String act);

    void onDataReceived(String channelId, ChannelType channelType, QuecIotDataPointsModel dataPoints);

    void onDisconnected(String channelId, ChannelType channelType);
}
