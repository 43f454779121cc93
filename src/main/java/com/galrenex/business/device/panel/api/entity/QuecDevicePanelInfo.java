package com.galrenex.business.device.panel.api.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * What a device panel opens on: the device (JSON) or a panel id, and extra properties.
 */
public class QuecDevicePanelInfo implements Serializable {

    private String device;
    private String panelId;
    private Map<String, Object> extraProps;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public Map<String, Object> getExtraProps() {
        return extraProps;
    }

    public void setExtraProps(Map<String, Object> extraProps) {
        this.extraProps = extraProps;
    }

    private String token;

    /** The user's token handed to the panel's JavaScript. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
