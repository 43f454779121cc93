package com.galrenex.sdk.iot.channel.kit.chanel.bean;

/**
 * The Wi-Fi network a device is on, as it reports it over its channel: the SSID and the signal
 * (RSSI in dBm, as text).
 */
public class ChannelInfo {
    private final String ssid;
    private final String signal_strength;

    public ChannelInfo(String ssid, String signal_strength) {
        this.ssid = ssid;
        this.signal_strength = signal_strength;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSignal_strength() {
        return signal_strength;
    }
}
