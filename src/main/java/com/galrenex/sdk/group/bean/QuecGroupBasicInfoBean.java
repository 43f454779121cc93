/*
 * A serializable holder for a group device's gdid, name, fid, frid and common-used flag. It has
 * plain getters and setters and checks no values.
 */
package com.galrenex.sdk.group.bean;

import java.io.Serializable;

/** Name, family, room and common-used flag of a group device. */
public class QuecGroupBasicInfoBean implements Serializable {
    /**
     * The string fields stay null until they are set.
     */
    private String gdid;
    private String groupDeviceName;
    private String fid;
    private String frid;
    /**
     * commonUsed is false until set.
     */
    private boolean commonUsed;

    public String getGdid() { return gdid; }
    public void setGdid(String gdid) { this.gdid = gdid; }
    public String getGroupDeviceName() { return groupDeviceName; }
    public void setGroupDeviceName(String groupDeviceName) { this.groupDeviceName = groupDeviceName; }
    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getFrid() { return frid; }
    public void setFrid(String frid) { this.frid = frid; }
    public boolean isCommonUsed() { return commonUsed; }
    public void setCommonUsed(boolean commonUsed) { this.commonUsed = commonUsed; }
}
