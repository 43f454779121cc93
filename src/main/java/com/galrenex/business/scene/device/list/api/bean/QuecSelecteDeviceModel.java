/*
 * Carries one picked device's display name, logo, identifiers and kind as a Serializable value, so
 * it can be put into an Intent or Bundle extra.
 */
package com.galrenex.business.scene.device.list.api.bean;

import java.io.Serializable;

/**
 * A device picked for a scene or an automation (deviceType 1 device, 2 group device).
 */
public class QuecSelecteDeviceModel implements Serializable {
    private String name;
    private String imageLogo;
    /**
     * gdid, pk and dk are plain strings with no checks, and any of them stays null until set.
     */
    private String gdid;
    private String pk;
    private String dk;
    /**
     * An int that stays 0 until set, a value that matches neither kind named in the class comment.
     */
    private int deviceType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageLogo() {
        return imageLogo;
    }

    public void setImageLogo(String imageLogo) {
        this.imageLogo = imageLogo;
    }

    public String getGdid() {
        return gdid;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getDk() {
        return dk;
    }

    public void setDk(String dk) {
        this.dk = dk;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
