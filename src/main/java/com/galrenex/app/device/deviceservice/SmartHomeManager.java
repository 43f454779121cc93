/*
 * Sends the cloud requests that create, rename and delete the user's device groups through
 * QuecNetworkClient; each answers on the main thread and expects no data (Void). Creation posts
 * the model's fields, the update sends them with the group id by PUT, and deletion puts only the
 * id in the query.
 */
package com.galrenex.app.device.deviceservice;

import app.network.HttpMethod;

import com.galrenex.app.device.bean.QuecDeviceGroupParamModel;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.entity.QuecCallback;

import java.util.HashMap;

import iot.device.endpoints.DeviceApiUrls;
import params.BeanConverter;

/** Device groups (folders) of the user: create, rename, delete. */
public class SmartHomeManager {
    public static final SmartHomeManager INSTANCE = new SmartHomeManager();

    public void createDeviceGroup(QuecDeviceGroupParamModel model, QuecCallback<Void> callback) {
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.addDeviceGroupUrl(), HttpMethod.POST, Void.class,
                BeanConverter.toMap(model), null, callback);
    }

    public void updateDeviceGroup(String dgid, QuecDeviceGroupParamModel model, QuecCallback<Void> callback) {
        // Copies the model's fields into a new map so that adding dgid leaves the map from toMap
        // unchanged; dgid is put after the copy, so it overrides any dgid the model had.
        HashMap<String, String> body = new HashMap<>(BeanConverter.toMap(model));
        body.put("dgid", dgid);
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.setDeviceGroupUrl(), HttpMethod.PUT, Void.class, body, null,
                callback);
    }

    public void deleteDeviceGroup(String dgid, QuecCallback<Void> callback) {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("dgid", dgid);
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.deleteDeviceGroupUrl(), HttpMethod.DELETE, Void.class, null,
                params, callback);
    }
}
