/*
 * Request body for creating a group device: a name, the commonUsed flag, the fid and frid values,
 * and the member devices, each given by product key and device key. It is a plain Serializable
 * holder with no checks.
 */
package com.galrenex.sdk.group.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What is sent to create a group device. */
public class QuecGroupCreateBean implements Serializable {
    private String fid;
    private String frid;
    private String groupDeviceName;
    /**
     * Boxed, so it stays null when it is never set.
     */
    private Boolean commonUsed;
    /**
     * Starts as an empty list, so getDeviceList returns a list that can be added to, unless
     * setDeviceList replaces it (null included).
     */
    private List<QuecGroupCreateDeviceBean> deviceList = new ArrayList<>();

    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getFrid() { return frid; }
    public void setFrid(String frid) { this.frid = frid; }
    public String getGroupDeviceName() { return groupDeviceName; }
    public void setGroupDeviceName(String groupDeviceName) { this.groupDeviceName = groupDeviceName; }
    public Boolean getCommonUsed() { return commonUsed; }
    public void setCommonUsed(Boolean commonUsed) { this.commonUsed = commonUsed; }
    public List<QuecGroupCreateDeviceBean> getDeviceList() { return deviceList; }
    public void setDeviceList(List<QuecGroupCreateDeviceBean> deviceList) { this.deviceList = deviceList; }
}
