/*
 * Names each channel a device can be reached over. Every channel except Unknown (0) has its own
 * bit (1, 2, 4, 8), so several channels combine into one mask.
 */
package com.galrenex.sdk.iot.channel.kit.constaint;

/**
 * 设备通信通道类型；值与 {@link QuecIotChannelTypeMask} 的位相同。
 */
public enum ChannelType {
    QuecIotChannelTypeUnknown(0),
    QuecIotChannelTypeWS(1),
    QuecIotChannelTypeWifi(2),
    QuecIotChannelTypeBLE(4),
    QuecIotChannelTypeMatter(8);

    private final int val;

    ChannelType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
