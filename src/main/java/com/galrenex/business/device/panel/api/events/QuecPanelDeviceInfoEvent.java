package com.galrenex.business.device.panel.api.events;

/**
 * Hands the open device panel the device's new data (JSON).
 */
public class QuecPanelDeviceInfoEvent {

    private final String deviceInfo;

    public QuecPanelDeviceInfoEvent(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }
}
