package com.galrenex.business.device.panel.api.entity;

/**
 * A panel whose bundle zip ships in the app's assets.
 */
public class QuecLocalDevicePanelInfo extends QuecDevicePanelInfo {
    private String assetsPath;

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }
}
