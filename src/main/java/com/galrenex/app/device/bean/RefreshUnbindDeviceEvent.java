package com.galrenex.app.device.bean;

import events.BaseEvent;

/**
 * A device was unbound; its channel id is productKey_deviceKey.
 */
public class RefreshUnbindDeviceEvent extends BaseEvent {

    private String channelId;

    public RefreshUnbindDeviceEvent() {
    }

    public RefreshUnbindDeviceEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
