package com.galrenex.business.device.panel.api.events;

/**
 * The device shown by the open panel changed; carries the device as JSON.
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
