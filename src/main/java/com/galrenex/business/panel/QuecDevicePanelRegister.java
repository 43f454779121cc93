package com.galrenex.business.panel;

import android.content.Context;

import com.hm.iou.lifecycle.annotation.AppLifecycle;

import com.galrenex.app.device.deviceservice.DevServiceImpl;
import com.galrenex.app.device.deviceservice.IDevService;

import app.locator.ServiceLocator;
import lifecycle.ApplicationLifecycle;
import rnapi.RnApiServiceImpl;
import service.ServiceFactory;

/**
 * The device panel module's register: the service that hands the panels' React instances their
 * native packages, and the device cloud calls the panels load through.
 */
@AppLifecycle
public class QuecDevicePanelRegister implements ApplicationLifecycle {
    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public void onCreate(Context context) {
        ServiceFactory.getInstance().registerService("quec_rn_api_service", RnApiServiceImpl.class);
        ServiceLocator.register(IDevService.class, new DevServiceImpl());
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
