/*
 * Extends the group device entry with a room name and a frid, and converts plain entries into this
 * type through transform.
 */
package com.galrenex.sdk.group.bean;

/** A device offered for a group device, with the room it is in. */
public class QuecGroupDeviceCheckBean extends QuecGroupDeviceBean {
    private String roomName;
    private String frid;

    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getFrid() { return frid; }
    public void setFrid(String frid) { this.frid = frid; }

    /**
     * Returns the same object when it already is a check bean, so its room fields are kept.
     * Otherwise it builds a new one that copies the six base fields, and roomName and frid start
     * as null.
     */
    public static QuecGroupDeviceCheckBean transform(QuecGroupDeviceBean bean) {
        if (bean instanceof QuecGroupDeviceCheckBean) {
            return (QuecGroupDeviceCheckBean) bean;
        }
        QuecGroupDeviceCheckBean check = new QuecGroupDeviceCheckBean();
        check.setProductKey(bean.getProductKey());
        check.setDeviceKey(bean.getDeviceKey());
        check.setDeviceName(bean.getDeviceName());
        check.setLogoImage(bean.getLogoImage());
        check.setOnlineStatus(bean.getOnlineStatus());
        check.setCode(bean.getCode());
        return check;
    }
}
