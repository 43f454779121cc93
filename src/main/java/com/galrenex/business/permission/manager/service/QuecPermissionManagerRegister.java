/*
 * Registers the permission manager implementation class with the shared service factory when the
 * application is created; every other lifecycle callback is empty and the reported priority is 0.
 */
package com.galrenex.business.permission.manager.service;

import service.ServiceFactory;

import permission.connect.PermissionManagerImpl;

import android.content.Context;

import com.hm.iou.lifecycle.annotation.AppLifecycle;

import lifecycle.ApplicationLifecycle;

@AppLifecycle
public class QuecPermissionManagerRegister implements ApplicationLifecycle {

    @Override
    public void onCreate(Context application) {
        // Lookups must use this exact key string.
        ServiceFactory.getInstance().registerService("quec_permission_manager_service", PermissionManagerImpl.class);
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int i) {

    }

    @Override
    public int getPriority() {
        return 0;
    }
}
