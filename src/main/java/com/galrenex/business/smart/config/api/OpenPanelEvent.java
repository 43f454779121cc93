package com.galrenex.business.smart.config.api;

import events.BaseEvent;

/** Asks the device list to open this device's panel (one device was just added). */
public class OpenPanelEvent extends BaseEvent {

    public String productKey;
    public String deviceKey;

    public OpenPanelEvent(String productKey, String deviceKey) {
        this.productKey = productKey;
        this.deviceKey = deviceKey;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}
