/*
 * Holds the user's auto-upgrade switch as read from a response; there is no setter.
 */
package com.galrenex.business.ota.upgrade.bean;

/** The user's auto-upgrade switch. */
public class DeviceUpgradeSwitchModel {
    private boolean userDeviceUpgradeSwitch;

    public boolean isUserDeviceUpgradeSwitch() {
        return userDeviceUpgradeSwitch;
    }
}
