package com.galrenex.business.device.panel.api.events;

import com.galrenex.basic.common.entity.QuecDeviceModel;

/**
 * The device model of the open panel was replaced.
 */
public class QuecDeviceModelUpdateEvent {
    private final QuecDeviceModel deviceModel;

    public QuecDeviceModelUpdateEvent(QuecDeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public QuecDeviceModel getDeviceModel() {
        return deviceModel;
    }
}
