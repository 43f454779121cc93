package com.galrenex.business.ota.upgrade.bean;

/** A device in the result of an upgrade request (its keys). */
public class DeviceResult {
    private String productKey;
    private String deviceKey;

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}
