/*
 * Describes one member of a group device: its product key, device key, display name, logo image
 * and two int fields, onlineStatus and code. It is the base that QuecGroupDeviceCheckBean extends
 * and copies from.
 */
package com.galrenex.sdk.group.bean;

import java.io.Serializable;

/** One device of a group device, as the group API lists it. */
public class QuecGroupDeviceBean implements Serializable {
    private String productKey;
    private String deviceKey;
    private String deviceName;
    private String logoImage;
    /**
     * Primitive int, so a status that is never set reads as 0 rather than null.
     */
    private int onlineStatus;
    /**
     * Also a primitive, so it defaults to 0 when the source never sets it.
     */
    private int code;

    public String getProductKey() { return productKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public String getDeviceKey() { return deviceKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getLogoImage() { return logoImage; }
    public void setLogoImage(String logoImage) { this.logoImage = logoImage; }
    public int getOnlineStatus() { return onlineStatus; }
    public void setOnlineStatus(int onlineStatus) { this.onlineStatus = onlineStatus; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
}
