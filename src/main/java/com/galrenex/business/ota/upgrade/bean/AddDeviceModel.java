package com.galrenex.business.ota.upgrade.bean;

import java.util.ArrayList;
import java.util.List;

/** The answer to adding devices to (or removing them from) the auto-upgrade list. */
public class AddDeviceModel {
    private List<DeviceItem> successList = new ArrayList<>();
    private List<DeviceItem> failureList = new ArrayList<>();

    public List<DeviceItem> getSuccessList() {
        return successList == null ? new ArrayList<>() : successList;
    }

    public List<DeviceItem> getFailureList() {
        return failureList == null ? new ArrayList<>() : failureList;
    }

    /** One device of the request. */
    public static class DeviceItem {
        private String pk;
        private String dk;

        public String getPk() {
            return pk;
        }

        public String getDk() {
            return dk;
        }
    }
}
