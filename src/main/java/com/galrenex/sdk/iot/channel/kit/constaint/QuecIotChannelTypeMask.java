/*
 * Gives each channel's bit as a plain int for mask tests, read straight from ChannelType. For
 * example, a mask of 6 holds the Wi-Fi (2) and BLE (4) bits.
 */
package com.galrenex.sdk.iot.channel.kit.constaint;

/**
 * 通道位掩码：设备能力 (capabilitiesBitmask) 与在线通道状态都按这些位记录。
 */
public final class QuecIotChannelTypeMask {
    private QuecIotChannelTypeMask() {
    }

    public static int getChannelTypeWs() {
        return ChannelType.QuecIotChannelTypeWS.getVal();
    }

    public static int getChannelTypeWifi() {
        return ChannelType.QuecIotChannelTypeWifi.getVal();
    }

    public static int getChannelTypeBle() {
        return ChannelType.QuecIotChannelTypeBLE.getVal();
    }

    public static int getChannelTypeMatter() {
        return ChannelType.QuecIotChannelTypeMatter.getVal();
    }
}
