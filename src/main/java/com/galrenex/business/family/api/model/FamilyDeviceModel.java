package com.galrenex.business.family.api.model;

import com.galrenex.business.device.list.api.model.DeviceModel;

/** A device of the family device list: the device and its room (frid; the room name is DeviceModel's) and common-used flag in the family. */
public class FamilyDeviceModel extends DeviceModel {
    private String frid;
    private boolean commonUsed;

    public String getFrid() { return frid; }
    public void setFrid(String frid) { this.frid = frid; }
    public boolean isCommonUsed() { return commonUsed; }
    public void setCommonUsed(boolean commonUsed) { this.commonUsed = commonUsed; }
}
