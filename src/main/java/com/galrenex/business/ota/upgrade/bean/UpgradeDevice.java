/*
 * Plain holder of a device's pk, dk and display name. The add popup matches devices on pk and dk
 * together, and rows show dk when the name is null.
 */
package com.galrenex.business.ota.upgrade.bean;

/** A device in the user's auto-upgrade list. */
public class UpgradeDevice {
    private String pk;
    private String dk;
    private String deviceName;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
