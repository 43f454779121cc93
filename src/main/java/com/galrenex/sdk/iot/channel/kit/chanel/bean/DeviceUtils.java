package com.galrenex.sdk.iot.channel.kit.chanel.bean;

import java.util.Objects;

/**
 * A Wi-Fi network as a device lists it: SSID, signal (RSSI, dBm), encryption (0 open, 1 needs a
 * password), whether it is a hidden network typed by hand, and the password given for it.
 */
public class DeviceUtils {
    private String ssid;
    private long rssi;
    private int encryptType;
    private boolean input;
    private String pwd;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public long getRssi() {
        return rssi;
    }

    public void setRssi(long rssi) {
        this.rssi = rssi;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceUtils)) {
            return false;
        }
        DeviceUtils other = (DeviceUtils) o;
        return input == other.input && Objects.equals(ssid, other.ssid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ssid, input);
    }
}
