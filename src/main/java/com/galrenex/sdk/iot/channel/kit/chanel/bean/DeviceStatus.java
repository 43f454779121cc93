/*
 * Tracks one device's channels with two bitmasks built from ChannelKind masks: capability for the
 * channels the device supports, and onlineState for those currently up. It also holds a WebSocket
 * subscription flag and a verified string. onlineState is read and written under the object lock,
 * so setChannel can change one bit while other threads update other bits.
 */
package com.galrenex.sdk.iot.channel.kit.chanel.bean;

import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;

/**
 * 一个设备 (channelId) 的通道状态：能力位 (capabilitiesBitmask)、已建立的通道 (在线掩码)、
 * WebSocket 订阅状态、验证状态。
 */
public class DeviceStatus {
    /** 通道种类，位与 {@link QuecIotChannelTypeMask} 相同 */
    public enum ChannelKind {
        WS(QuecIotChannelTypeMask.getChannelTypeWs()),
        WIFI(QuecIotChannelTypeMask.getChannelTypeWifi()),
        BLE(QuecIotChannelTypeMask.getChannelTypeBle()),
        MATTER(QuecIotChannelTypeMask.getChannelTypeMatter());

        private final int mask;

        ChannelKind(int mask) {
            this.mask = mask;
        }

        public int getMask() {
            return mask;
        }
    }

    /** 通道掩码到通道种类 */
    public static final class KindMapper {
        /**
         * Matches exact masks only. The Wi-Fi mask returns WIFI, but a combination such as the WS
         * and BLE bits together matches no kind and throws IllegalArgumentException.
         */
        public ChannelKind toKind(int mask) {
            for (ChannelKind kind : ChannelKind.values()) {
                if (kind.getMask() == mask) {
                    return kind;
                }
            }
            throw new IllegalArgumentException("unknown channel mask: " + mask);
        }
    }

    public static final KindMapper KIND_MAPPER = new KindMapper();

    private final String channelId;
    private int capability;
    private int onlineState;
    private boolean wsConnected;
    private String verified;

    public DeviceStatus(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCapability() {
        return capability;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public synchronized int getOnlineState() {
        return onlineState;
    }

    public synchronized void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * True when any channel bit is set.
     */
    public boolean isOnline() {
        return getOnlineState() != 0;
    }

    /** 该通道已建立 */
    public boolean hasChannel(ChannelKind kind) {
        return (getOnlineState() & kind.getMask()) != 0;
    }

    public synchronized void setChannel(ChannelKind kind, boolean enabled) {
        // Sets or clears only this kind's bit: with WS up, enabling BLE gives WS|BLE, and then
        // disabling WS leaves only BLE.
        onlineState = enabled ? onlineState | kind.getMask() : onlineState & ~kind.getMask();
    }

    /** 设备具备该通道的能力 */
    public boolean isChannelActive(ChannelKind kind) {
        return (capability & kind.getMask()) != 0;
    }

    /**
     * Reads the capability bit, not whether a BLE channel is currently up.
     */
    public boolean isBleReady() {
        return isChannelActive(ChannelKind.BLE);
    }

    public boolean isWsSubscribed() {
        return wsConnected;
    }

    public void setWsConnected(boolean wsConnected) {
        this.wsConnected = wsConnected;
    }

    /**
     * capability and verified are kept, so a reset device still reports which channels it
     * supports.
     */
    public synchronized void reset() {
        onlineState = 0;
        wsConnected = false;
    }
}
