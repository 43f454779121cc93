/*
 * Holds an immutable snapshot of one device's upgrade: the device's model plus the status,
 * progress and confirm values given to the constructor.
 */
package com.galrenex.sdk.ota.upgrade.model;

/** Where one device's upgrade stands: its status, progress (0..1) and the user's confirm. */
public class OtaUpgradeStatusModel {
    private final OtaUpgradeModel model;
    /**
     * Kept apart from model.getDeviceStatus(), whose field is mutable and may later differ from
     * this snapshot.
     */
    private final int deviceStatus;
    private final float upgradeProgress;
    private final int userConfirmStatus;

    public OtaUpgradeStatusModel(OtaUpgradeModel model, int deviceStatus, float upgradeProgress, int userConfirmStatus) {
        this.model = model;
        this.deviceStatus = deviceStatus;
        this.upgradeProgress = upgradeProgress;
        this.userConfirmStatus = userConfirmStatus;
    }

    public OtaUpgradeModel getModel() {
        return model;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public float getUpgradeProgress() {
        return upgradeProgress;
    }

    public int getUserConfirmStatus() {
        return userConfirmStatus;
    }
}
