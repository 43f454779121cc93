/*
 * Holds the reply to a group create or edit: the resulting group as a QuecDeviceModel, and a list
 * of FailBean entries, one per member device that was not taken. Each entry carries the device's
 * keys, its name and a message. Both classes are Serializable holders with no logic.
 */
package com.galrenex.sdk.group.bean;

import com.galrenex.basic.common.entity.QuecDeviceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Result of creating or editing a group device: the group made and the devices refused. */
public class QuecGroupCreateResultBean implements Serializable {
    private QuecDeviceModel groupDeviceInfo;
    /**
     * Empty rather than null by default, so a reply with no refusals can be iterated directly;
     * setFailList can still replace it with null.
     */
    private List<FailBean> failList = new ArrayList<>();

    public QuecDeviceModel getGroupDeviceInfo() { return groupDeviceInfo; }
    public void setGroupDeviceInfo(QuecDeviceModel groupDeviceInfo) { this.groupDeviceInfo = groupDeviceInfo; }
    public List<FailBean> getFailList() { return failList; }
    public void setFailList(List<FailBean> failList) { this.failList = failList; }

    /** A device the group refused, and why. */
    public static class FailBean implements Serializable {
        private String productKey;
        private String deviceKey;
        private String deviceName;
        /**
         * Text explaining the refusal, stored as received.
         */
        private String msg;

        public String getProductKey() { return productKey; }
        public void setProductKey(String productKey) { this.productKey = productKey; }
        public String getDeviceKey() { return deviceKey; }
        public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
        public String getDeviceName() { return deviceName; }
        public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
    }
}
