/*
 * A serializable holder of a device group's id, name and owner, so it can travel as an intent
 * extra such as the "item" read by the group device list. Setters store values unchecked.
 */
package com.galrenex.business.device.group.model;

import java.io.Serializable;

/** A device group (folder) as the group list returns it. */
public class DeviceGroupData implements Serializable {
    private String dgid;
    private String name;
    private String owner;

    public String getDgid() { return dgid; }
    public void setDgid(String dgid) { this.dgid = dgid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
}
