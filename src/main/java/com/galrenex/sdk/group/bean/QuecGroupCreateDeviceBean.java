package com.galrenex.sdk.group.bean;

import java.io.Serializable;

/** The keys of one device sent when a group device is created or edited. */
public class QuecGroupCreateDeviceBean implements Serializable {
    private String productKey;
    private String deviceKey;

    public String getProductKey() { return productKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public String getDeviceKey() { return deviceKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
}
