package com.galrenex.business.device.group;

import android.content.Context;

import com.galrenex.business.device.group.ui.group.DeviceGroupFragment;
import com.galrenex.business.group.service.GroupDeviceService;
import com.hm.iou.lifecycle.annotation.AppLifecycle;

import constants.AppConstants;
import lifecycle.ApplicationLifecycle;
import router.FragmentRouter;
import service.ServiceFactory;

/**
 * The device group modules' register: the device-group (folder) list under the route the
 * intelligence tabs ask for, and the group-device service under the key its callers look up.
 */
@AppLifecycle
public class QuecDeviceGroupRegister implements ApplicationLifecycle {

    @Override
    public void onCreate(Context context) {
        FragmentRouter.getInstance().register("QUEC_DEVICE_GROUP_DEVICE_GROUP_FRAMENT", DeviceGroupFragment.class);
        ServiceFactory.getInstance().registerService(AppConstants.GROUP_SERVICE, GroupDeviceService.class);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
