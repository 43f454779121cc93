package com.galrenex.business.device.panel.api.events;

/**
 * The devices chosen on a device picker opened from a panel, as JSON.
 */
public class QuecSelectedDeviceEvent {
    private String jsonDeviceListStr;

    public String getJsonDeviceListStr() {
        return jsonDeviceListStr;
    }

    public void setJsonDeviceListStr(String jsonDeviceListStr) {
        this.jsonDeviceListStr = jsonDeviceListStr;
    }
}
