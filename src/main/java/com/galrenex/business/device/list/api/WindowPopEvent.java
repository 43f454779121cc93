package com.galrenex.business.device.list.api;

/** Posted when the device list's multi-select popups show or hide. */
public class WindowPopEvent {
    private boolean show;

    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
}
