package com.galrenex.sdk.iot.channel.kit.chanel.bean;

/** A hidden Wi-Fi network's name and password as typed. */
public class WifiBean {
    private String ssid;
    private String pwd;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
