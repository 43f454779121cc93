package com.galrenex.app.device.bean;

import events.BaseEvent;

/** Switch the stored device's channel: 1 Wi-Fi, 2 cloud (WebSocket), 3 BLE, else automatic. */
public class ChangeDeviceChannelEvent extends BaseEvent {

    private int model;

    public ChangeDeviceChannelEvent() {
    }

    public ChangeDeviceChannelEvent(int model) {
        this.model = model;
    }

    public int getModel() {
        return model;
    }
}
