/*
 * Describes one device or group in a scene with the actions set on it, as a Serializable bean of
 * plain getters and setters.
 */
package com.galrenex.sdk.scene.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One device of a scene (deviceType 1 device, 2 group) with the actions set on it.
 */
public class QuecMetaDataModel implements Serializable {
    private int deviceType;
    private String logoImage;
    private String deviceName;
    private String deviceKey;
    private String productKey;
    /**
     * Each entry names a TSL property and the value to set; the list is null until it is set.
     */
    private List<QuecSceneActionModel> actionList;
    /**
     * Marked transient, so Java serialization skips it: a deserialized copy reads false, and
     * whoever needs the flag after the bean is handed on has to set it again.
     */
    private transient boolean noTSLData;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public List<QuecSceneActionModel> getActionList() {
        return actionList;
    }

    public void setActionList(List<QuecSceneActionModel> actionList) {
        this.actionList = actionList;
    }

    public boolean isNoTSLData() {
        return noTSLData;
    }

    public void setNoTSLData(boolean noTSLData) {
        this.noTSLData = noTSLData;
    }
}
