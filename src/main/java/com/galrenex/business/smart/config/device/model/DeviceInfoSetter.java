/*
 * Sends one PUT per device, one after another. saveNext issues the request for the device at index
 * and, from that request's callback, calls itself with index + 1, so each request starts only
 * after the previous answer arrives. Refused devices are collected as FailureDevice records. Once
 * index passes the end, the callback gets a result built with true and that list.
 */
package com.galrenex.business.smart.config.device.model;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.smart_home_sdk.bean.DeviceInfo;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.device.bean.FailureDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.HttpMethod;
import iot.device.endpoints.DeviceApiUrls;
import kotlin.Unit;

/**
 * Saves the names (and common flags) of devices outside family mode, one cloud call a device;
 * the callback gets the devices the cloud refused, empty when all were saved.
 */
public class DeviceInfoSetter {
    /**
     * A shared single instance that keeps no state of its own, since each run gets its own failure
     * list.
     */
    public static final DeviceInfoSetter instance = new DeviceInfoSetter();

    public void setDeviceInfo(List<DeviceInfo> devices, QuecCallback<List<FailureDevice>> callback) {
        List<FailureDevice> failures = new ArrayList<>();
        saveNext(devices, 0, failures, callback);
    }

    private void saveNext(List<DeviceInfo> devices, int index, List<FailureDevice> failures, QuecCallback<List<FailureDevice>> callback) {
        // An empty device list reaches here at once, so the callback fires immediately with an
        // empty list. Example: three devices where only the second fails produce a one-element
        // list.
        if (index >= devices.size()) {
            callback.onResult(new QuecResult<>(true, failures));
            return;
        }
        DeviceInfo info = devices.get(index);
        Map<String, Object> body = new HashMap<>();
        body.put("productKey", info.getPk());
        body.put("deviceKey", info.getDk());
        body.put("deviceName", info.getDeviceName());
        body.put("isCommonUsed", info.isCommonUsed());
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.setDeviceInfoUrl(), HttpMethod.PUT, Unit.class, body, null, result -> {
            if (!result.isSuccess()) {
                FailureDevice failure = new FailureDevice();
                failure.setPk(info.getPk());
                failure.setDk(info.getDk());
                failure.setDeviceName(info.getDeviceName());
                failure.setIsCommonUsed(info.isCommonUsed());
                failure.setMsg(result.getMsg());
                failures.add(failure);
            }
            saveNext(devices, index + 1, failures, callback);
        });
    }
}
