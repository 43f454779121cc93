/*
 * A singleton that opens a device's panel by handing the DeviceModel, which is a QuecDeviceModel,
 * to DeviceListApi.openDevice.
 */
package com.galrenex.business.device.list.api;

import android.app.Activity;

import com.galrenex.business.device.list.api.model.DeviceModel;

/** Opens a device's control panel from the device list. */
public final class DevicePanelRouter {
    /**
     * Created once, when the class loads.
     */
    private static final DevicePanelRouter INSTANCE = new DevicePanelRouter();

    public static DevicePanelRouter getInstance() {
        return INSTANCE;
    }

    public void openPanel(Activity activity, DeviceModel device) {
        DeviceListApi.getInstance().openDevice(activity, device);
    }
}
