package com.galrenex.business.device.panel.api.entity;

/**
 * A panel whose bundle is loaded from a URL (a development server) under a module name.
 */
public class QuecDeviceRemotePanelInfo extends QuecDevicePanelInfo {
    private String url;
    private String moduleName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
