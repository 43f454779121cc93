/*
 * Holds six independent flags, one per device-menu action, read and written through plain getters
 * and setters with no checks between them.
 */
package com.galrenex.business.home.page.model;

/** Which entries of the device menu are enabled for the selected devices. */
public class EnableDeviceMenuModel {
    /**
     * Every flag starts false, so a fresh model enables no menu entry until its setters are
     * called.
     */
    private boolean enableRenameDevice;
    private boolean enableShareDevice;
    private boolean enableDeleteDevice;
    /**
     * Nothing ties this flag to enableRemoveCommonUsed, so both may be true, or both false, at
     * once.
     */
    private boolean enableAddCommonUsed;
    private boolean enableRemoveCommonUsed;
    private boolean enableMoveDevice;

    public boolean isEnableRenameDevice() { return enableRenameDevice; }
    public void setEnableRenameDevice(boolean v) { enableRenameDevice = v; }
    public boolean isEnableShareDevice() { return enableShareDevice; }
    public void setEnableShareDevice(boolean v) { enableShareDevice = v; }
    public boolean isEnableDeleteDevice() { return enableDeleteDevice; }
    public void setEnableDeleteDevice(boolean v) { enableDeleteDevice = v; }
    public boolean isEnableAddCommonUsed() { return enableAddCommonUsed; }
    public void setEnableAddCommonUsed(boolean v) { enableAddCommonUsed = v; }
    public boolean isEnableRemoveCommonUsed() { return enableRemoveCommonUsed; }
    public void setEnableRemoveCommonUsed(boolean v) { enableRemoveCommonUsed = v; }
    public boolean isEnableMoveDevice() { return enableMoveDevice; }
    public void setEnableMoveDevice(boolean v) { enableMoveDevice = v; }
}
