/*
 * A serializable holder for a group device's fields and its member list, with plain getters and
 * setters and one derived count. An unset object has null strings, false for commonUsed, 0 for
 * onlineStatus and an empty member list.
 */
package com.galrenex.sdk.group.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group device with its members, as the group API returns it. */
public class QuecGroupBean implements Serializable {
    private String gdid;
    private String deviceName;
    private String fid;
    private String frid;
    private String roomName;
    private boolean commonUsed;
    /**
     * onlineStatus is 0 until set.
     */
    private int onlineStatus;
    /**
     * The member list starts empty, but setDeviceList can store null, which the member count below
     * allows for.
     */
    private List<QuecGroupDeviceBean> deviceList = new ArrayList<>();

    public String getGdid() { return gdid; }
    public void setGdid(String gdid) { this.gdid = gdid; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getFrid() { return frid; }
    public void setFrid(String frid) { this.frid = frid; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public boolean isCommonUsed() { return commonUsed; }
    public void setCommonUsed(boolean commonUsed) { this.commonUsed = commonUsed; }
    public int getOnlineStatus() { return onlineStatus; }
    public void setOnlineStatus(int onlineStatus) { this.onlineStatus = onlineStatus; }
    public List<QuecGroupDeviceBean> getDeviceList() { return deviceList; }
    public void setDeviceList(List<QuecGroupDeviceBean> deviceList) { this.deviceList = deviceList; }

    /**
     * The count is the member list's size. A null list and an empty list both give 0, and a list
     * of three members gives 3.
     */
    public int getGroupDeviceDeviceNum() {
        return deviceList == null ? 0 : deviceList.size();
    }
}
