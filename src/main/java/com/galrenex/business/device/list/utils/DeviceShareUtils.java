/*
 * Static checks that classify devices as shared, or as having a gdid, one at a time or across a
 * list.
 */
package com.galrenex.business.device.list.utils;

import android.text.TextUtils;

import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.List;

/**
 * 共享设备相关工具类
 */
public class DeviceShareUtils {
    ///设备是否是共享设备
    public static boolean isSharedDevice(DeviceModel device) {
        // Shared means the gdid is null or empty while the share code is not empty; a null device
        // is not shared.
        if (device != null && TextUtils.isEmpty(device.getGdid()) && !TextUtils.isEmpty(device.getShareCode())) {
            return true;
        }
        return false;
    }

    //判断是否都是共享设备
    public static boolean allShared(List<DeviceModel> deviceList) {
        // An empty list returns true, since no element fails the check; a null list throws.
        for (DeviceModel device : deviceList) {
            if (!isSharedDevice(device)) {
                return false;
            }
        }
        return true;
    }

    //判断是否都有gdid
    public static boolean allHaveGdid(List<DeviceModel> deviceList) {
        //判断deviceList是否为空
        if (deviceList == null || deviceList.isEmpty()) {
            return false;
        }
        for (DeviceModel device : deviceList) {
            // Only null counts as missing here, so an empty gdid passes, although isSharedDevice
            // treats an empty gdid as absent.
            if (device.getGdid() == null) {
                return false;
            }
        }
        return true;
    }
}
