package com.galrenex.business.smart.config.api;

import events.BaseEvent;

/**
 * A device was added (or its settings saved); the keys name it when known.
 */
public class AddDeviceEvent extends BaseEvent {

    public String productKey;
    public String deviceKey;

    public AddDeviceEvent() {
    }

    public AddDeviceEvent(String productKey, String deviceKey) {
        this.productKey = productKey;
        this.deviceKey = deviceKey;
    }
}
