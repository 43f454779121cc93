/*
 * Holds one row of the pending-upgrade list: the device's keys, its plan id and the status fields
 * read from a response. It also holds two fields set on the client, notFirstLoad and progress.
 * These are marked transient, so Java serialization skips them.
 */
package com.galrenex.business.ota.upgrade.bean;

/**
 * A device with a pending upgrade plan. deviceStatus: 0 not upgraded, 1 upgrading, 2 upgraded,
 * 3 failed; userConfirmStatus 1 once the user confirmed the upgrade.
 */
public class WaitUpgradeDevice {
    private String productKey;
    private String deviceKey;
    private String deviceName;
    /**
     * Boxed, so it can be null when a response leaves it out.
     */
    private Long planId;
    /**
     * Holds 0 to 3 as listed above; WaitUpgradeDeviceAdapter draws any other value the way it
     * draws 0.
     */
    private int deviceStatus;
    private int userConfirmStatus;
    private int capabilitiesBitmask;
    private transient boolean notFirstLoad;
    /**
     * A percent set on the client; the adapter shows 100 instead whenever deviceStatus is 2.
     */
    private transient int progress;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getUserConfirmStatus() {
        return userConfirmStatus;
    }

    public void setUserConfirmStatus(int userConfirmStatus) {
        this.userConfirmStatus = userConfirmStatus;
    }

    /** The device's channels; 4 alone is a BLE-only device. */
    public int getCapabilitiesBitmask() {
        return capabilitiesBitmask;
    }

    public boolean isNotFirstLoad() {
        return notFirstLoad;
    }

    public void setNotFirstLoad(boolean notFirstLoad) {
        this.notFirstLoad = notFirstLoad;
    }

    /** Upgrade progress in percent. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
