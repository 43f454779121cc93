/*
 * Holds one device's OTA upgrade data: product and device keys, plan id, a plan-status flag and an
 * MCU module id. All of these are fixed at construction, and only deviceStatus can change
 * afterwards. The class is Serializable, so it can be handed on with its state.
 */
package com.galrenex.sdk.ota.upgrade.model;

import java.io.Serializable;

/** A device with an OTA plan: its keys, the plan, and the module to upgrade. */
public class OtaUpgradeModel implements Serializable {
    private final String productKey;
    private final String deviceKey;
    private final long planId;
    private final boolean uploadUpgradePlanStatus;
    private final int mcuModuleId;
    private int deviceStatus;

    public OtaUpgradeModel(String productKey, String deviceKey, long planId, boolean uploadUpgradePlanStatus,
                           int mcuModuleId) {
        this.productKey = productKey;
        this.deviceKey = deviceKey;
        this.planId = planId;
        this.uploadUpgradePlanStatus = uploadUpgradePlanStatus;
        this.mcuModuleId = mcuModuleId;
    }

    public String getProductKey() { return productKey; }
    public String getDeviceKey() { return deviceKey; }
    /**
     * getPk and getDk return the same fields as getProductKey and getDeviceKey, so either pair of
     * names reads the same keys.
     */
    public String getPk() { return productKey; }
    public String getDk() { return deviceKey; }
    public long getPlanId() { return planId; }
    public boolean isUploadUpgradePlanStatus() { return uploadUpgradePlanStatus; }
    public int getMcuModuleId() { return mcuModuleId; }
    public int getDeviceStatus() { return deviceStatus; }
    public void setDeviceStatus(int deviceStatus) { this.deviceStatus = deviceStatus; }
}
