package com.galrenex.business.group.service;

import android.content.Context;

import com.hm.iou.lifecycle.annotation.AppLifecycle;

import constants.AppConstants;
import lifecycle.ApplicationLifecycle;
import service.ServiceFactory;

/** The group-device module's register: its service under the key GroupDeviceProxy and the edit list look up. */
@AppLifecycle
public class QuecGroupDeviceRegister implements ApplicationLifecycle {

    @Override
    public void onCreate(Context context) {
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
