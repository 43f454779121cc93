package com.galrenex.business.panel;

import android.content.Context;

import com.hm.iou.lifecycle.annotation.AppLifecycle;

import lifecycle.ApplicationLifecycle;
import rnapi.RnApiServiceImpl;
import service.ServiceFactory;

/**
 * The device panel module's register: the service that hands the panels' React instances their
 * native packages.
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
