package com.galrenex.business.device.panel.api.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * What a panel is opened with: the device as JSON (product panels) or a panel id (business
 * panels), the token and extra props handed to the panel's JavaScript.
 */
public class QuecDevicePanelInfo implements Serializable {
    private String device;
    private String panelId;
    private String token;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, Object> getExtraProps() {
        return extraProps;
    }

    public void setExtraProps(Map<String, Object> extraProps) {
        this.extraProps = extraProps;
    }
}
