package com.galrenex.business.ota.upgrade.bean;

/** A device of the user that can be put in the auto-upgrade list; selected in the add popup. */
public class AutoUpgradeModel extends UpgradeDevice {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
