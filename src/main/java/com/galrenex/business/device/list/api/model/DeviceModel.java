/*
 * Extends the SDK's QuecDeviceModel with list-side state such as selection, status, upgrade and
 * channel fields, mostly held as plain getters and setters. transform turns an SDK model into this
 * type: it returns the same object when it already is one and otherwise copies it through a JSON
 * round trip. toQuecDeviceModel goes the other way by returning this.
 * DeviceListApi.getDeviceStatus reads status, upgradeStatus, onlineChannelState and
 * lowPowerProduct to choose the state a card shows.
 */
package com.galrenex.business.device.list.api.model;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean;
import com.galrenex.basic.common.utils.JsonUtils;

/**
 * A device of the device list: the SDK's device with the list's state (selection, status,
 * low power, upgrade).
 */
public class DeviceModel extends QuecDeviceModel {

    private int defaultLogoResId;
    /**
     * DeviceListApi.getDeviceStatus treats 2 as invalid and checks this before any other state.
     */
    private int status;
    /**
     * Starts true, unlike the other flags, which start false.
     */
    private boolean enabled = true;
    private boolean selected;
    private boolean aiCapabilityStatus;
    /**
     * When true and the device is not online, getOnlineStatus reports low power instead of
     * offline.
     */
    private boolean lowPowerProduct;
    private boolean lowPowerStatus;
    private long lastOfflineTimeTs;
    private int lowPowerAlive;
    /**
     * A bit mask of live channels. For BLE-only devices, DeviceListApi ANDs it with the BLE
     * channel mask. With channel support, any non-zero value counts as online.
     */
    private int onlineChannelState;
    private boolean bleBindState;
    private long planId;
    /**
     * A value of 1 makes getDeviceStatus report upgrading, unless status is 2.
     */
    private int upgradeStatus;
    private int userConfirmStatus;

    public DeviceModel() {
    }

    /** The list's model of an SDK device, with all its fields. */
    public static DeviceModel transform(QuecDeviceModel model) {
        // Null in, null out.
        if (model == null) {
            return null;
        }
        if (model instanceof DeviceModel) {
            // The same instance comes back, not a copy, so changes show up in the caller's object.
            return (DeviceModel) model;
        }
        // Only fields present in the SDK model's JSON are filled. List-only fields are left as the
        // parser sets them.
        return JsonUtils.fromJson(JsonUtils.toJson(model), DeviceModel.class);
    }

    /** The SDK's model of this device. */
    public QuecDeviceModel toQuecDeviceModel() {
        // No copy is made: the result is this object, so later changes to it affect both views.
        return this;
    }

    public int getDefaultLogoResId() {
        return defaultLogoResId;
    }

    public void setDefaultLogoResId(int defaultLogoResId) {
        this.defaultLogoResId = defaultLogoResId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAiCapabilityStatus() {
        return aiCapabilityStatus;
    }

    public void setAiCapabilityStatus(boolean aiCapabilityStatus) {
        this.aiCapabilityStatus = aiCapabilityStatus;
    }

    public boolean isLowPowerProduct() {
        return lowPowerProduct;
    }

    public void setLowPowerProduct(boolean lowPowerProduct) {
        this.lowPowerProduct = lowPowerProduct;
    }

    public boolean isLowPowerStatus() {
        return lowPowerStatus;
    }

    public void setLowPowerStatus(boolean lowPowerStatus) {
        this.lowPowerStatus = lowPowerStatus;
    }

    public long getLastOfflineTimeTs() {
        return lastOfflineTimeTs;
    }

    public void setLastOfflineTimeTs(long lastOfflineTimeTs) {
        this.lastOfflineTimeTs = lastOfflineTimeTs;
    }

    public int getLowPowerAlive() {
        return lowPowerAlive;
    }

    public void setLowPowerAlive(int lowPowerAlive) {
        this.lowPowerAlive = lowPowerAlive;
    }

    public int getOnlineChannelState() {
        return onlineChannelState;
    }

    public void setOnlineChannelState(int onlineChannelState) {
        this.onlineChannelState = onlineChannelState;
    }

    public boolean isBleBindState() {
        return bleBindState;
    }

    public void setBleBindState(boolean bleBindState) {
        this.bleBindState = bleBindState;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUserConfirmStatus() {
        return userConfirmStatus;
    }

    public void setUserConfirmStatus(int userConfirmStatus) {
        this.userConfirmStatus = userConfirmStatus;
    }

    /** The room the device is in, in a family. */
    private String roomName;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /** The quick switch and common functions the list shows for the device. */
    private QuickOperationSettingsBean quickOperationSettings;

    public QuickOperationSettingsBean getQuickOperationSettings() {
        return quickOperationSettings;
    }

    public void setQuickOperationSettings(QuickOperationSettingsBean quickOperationSettings) {
        this.quickOperationSettings = quickOperationSettings;
    }
}
