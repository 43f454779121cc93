/*
 * Registers the device-list module's pages, a location service and the device connection service
 * when the application starts, through the ApplicationLifecycle hooks of this @AppLifecycle class.
 * All the work happens in onCreate, and the other callbacks do nothing.
 */
package com.galrenex.business.device.list;

import devicelist.LocationUtils;

import android.content.Context;

import com.hm.iou.lifecycle.annotation.AppLifecycle;
import com.galrenex.business.device.list.ui.DeviceListFragment;
import com.galrenex.business.device.list.ui.DeviceListSearchActivity;
import com.galrenex.business.device.list.ui.DeviceManagerActivity;
import com.galrenex.business.device.list.ui.DeviceShareActivity;

import lifecycle.ApplicationLifecycle;

@AppLifecycle
public class QuecDeviceListRegister implements ApplicationLifecycle {

    @Override
    public void onCreate(Context context) {
        //注册fragemnt路由 设备列表首页
        router.FragmentRouter.getInstance().register("quec_device_list_fragment", DeviceListFragment.class);
        //设备列表搜索
        router.FragmentRouter.getInstance().register("quec_device_list_activity_search", DeviceListSearchActivity.class);
        //设备管理
        router.FragmentRouter.getInstance().register("quec_device_list_device_manager", DeviceManagerActivity.class);
        //设备分享
        router.FragmentRouter.getInstance().register("device_share_activity", DeviceShareActivity.class);
        //注册一个service
        service.ServiceFactory.getInstance().registerService("quec_device_list_service", LocationUtils.class);
        //设备通道的长连接服务
        app.locator.ServiceLocator.register(connection.ConnectionService.class, new app.device.list.DeviceConnectionService());
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Nothing is unregistered on terminate or under memory pressure; the registrations made in
     * onCreate are left in place.
     */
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
