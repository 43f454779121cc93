/*
 * Bridges device-group operations to JS: querying group attributes and TSL, opening a group
 * screen, sending data points to a group over HTTP, and passing group name changes to JS. Queries
 * go to DeviceGroupApi or to the IDevService found through ServiceLocator, and their callbacks
 * settle the JS promise through ResponseUtils, which puts results under a data key. The module
 * registers with the default EventBus when built and unregisters when the catalyst instance is
 * destroyed. A GroupNameChaneEvent posted between those two points is re-emitted to JS as
 * onGroupInfoUpdate. Callback errors reject with -3 and conversion errors with -2.
 */
package com.galrenex.smart.rnplugin.quecrngroupmodule;

import logging.Logger;

import group.DeviceGroupApi;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.group.GroupDeviceProxy;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.galrenex.app.device.bean.DpsHttpExtraDataBean;
import com.galrenex.app.device.bean.QuecProductTSLPropertyModel;
import com.galrenex.app.device.deviceservice.IDevService;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.group.api.GroupNameChaneEvent;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.smart.rnplugin.quecrndevicemodule.utils.ResponseUtils;

import request.ProductTslCallback;

import groupcallback.GroupTslAttrsCallback;

import java.util.ArrayList;
import java.util.List;

import rnbridge.DataPointConverter;
import rnbridge.ReadableJsonUtils;
import rnbridge.ReadableMapUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.locator.ServiceLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ReactModule(name = "QuecRNGroupModule")
public class QuecRNGroupModule extends ReactContextBaseJavaModule {
    private static final String TAG = "QuecRNGroupModule";
    /**
     * Used only to turn error codes into messages inside ResponseUtils.rejectWithError.
     */
    private final QuecBaseViewModel viewModel = new QuecBaseViewModel();

    public QuecRNGroupModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Pairs with the unregister in onCatalystInstanceDestroy. EventBus requires at least one
        // @Subscribe method, which here is groupChangeEvent.
        EventBus.getDefault().register(this);
    }

    @ReactMethod
    @Deprecated
    public void getGroupBusinessAttributes(ReadableMap params, Promise promise) {
        // Missing keys default to empty strings, which are passed on unchanged.
        String codeList = ReadableMapUtils.getString(params, "codeList", "");
        String groupId = ReadableMapUtils.getString(params, "groupId", "");
        DeviceGroupApi.INSTANCE.queryGroupBusinessAttributes(groupId, codeList, getCallback(promise));
    }

    /**
     * Every QuecCallback result, success or failure, settles the promise through resolveResult,
     * and its boolean return is discarded.
     */
    private <T> QuecCallback<T> getCallback(Promise promise) {
        return result -> ResponseUtils.resolveResult(promise, result, viewModel);
    }


    @Deprecated
    @ReactMethod
    public void getGroupTSL(String productKey, Promise promise) {
        // The TSL arrives as raw JSON text, so success goes through resolveJsonString, which
        // checks for code 200 itself. An error from the service rejects with -3.
        ServiceLocator.get(IDevService.class).queryProductTSL(productKey, new ProductTslCallback() {
            @Override
            public void onError(Throwable e) {
                promise.reject("-3", e);
            }

            @Override
            public void onSuccess(String jsonString) {
                ResponseUtils.resolveJsonString(promise, jsonString, viewModel);
            }
        });


    }

    @ReactMethod
    public void getGroupTslAndAttrs(ReadableMap params, Promise promise) {
        String codeList = ReadableMapUtils.getString(params, "codeList", "");
        String productKey = ReadableMapUtils.getString(params, "productKey", "");
        String deviceKey = ReadableMapUtils.getString(params, "deviceKey", "");
        String groupId = ReadableMapUtils.getString(params, "groupId", "");
        DeviceGroupApi.INSTANCE.queryGroupTslAndAttrs(groupId, productKey, deviceKey, codeList, new GroupTslAttrsCallback() {
            @Override
            public void onSuccess(List<QuecProductTSLPropertyModel<?>> data) {
                WritableMap writableMap = Arguments.createMap();
                try {
                    // The list is serialised to JSON text and parsed back as a JSONArray so
                    // ReadableJsonUtils can build the bridge array. Text that is not an array
                    // throws JSONException and rejects with -2.
                    writableMap.putArray("data", ReadableJsonUtils.toWritableArray(new JSONArray(JsonUtils.INSTANCE.toJson(data))));
                    promise.resolve(writableMap);
                } catch (JSONException e) {
                    promise.reject(String.valueOf(-2), e);
                    Logger.error(TAG, e);
                }
            }

            @Override
            public void onError(Throwable e) {
                promise.reject("-3", e);
            }
        });
    }


    @ReactMethod
    public void goToGroupDetail(ReadableMap params) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            Logger.info(TAG, "activity is null");
            return;
        }
        try {
            // Params become JSON text and go to GroupDeviceProxy.removeDevice with the activity.
            // This method has no promise, so any exception is only logged and nothing reaches JS.
            JSONObject jsonObject = ReadableJsonUtils.toJsonObject(params);
            String groupInfo = jsonObject.toString();
            GroupDeviceProxy.INSTANCE.removeDevice(activity, groupInfo);
        } catch (Exception exception) {
            Logger.error(TAG, exception);
        }

    }

    /**
     * Runs on the main thread and forwards only the new name, as {groupName: name}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupChangeEvent(GroupNameChaneEvent event) {
        WritableMap map = Arguments.createMap();
        map.putString("groupName", event.name);
        onGroupInfoUpdate(map);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Without this the bus keeps a reference to the destroyed module and goes on delivering
        // events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Emits a device event named onGroupInfoUpdate that JS listeners receive with the given map as
     * payload.
     */
    public void onGroupInfoUpdate(ReadableMap params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onGroupInfoUpdate", params);
    }

    @ReactMethod
    public void batchWriteDpsToGroup(ReadableArray dps, String groupId, ReadableMap config, Promise promise) {
    }

    @ReactMethod
    public void writeDpsToGroupByHttp(ReadableArray dps, String groupId, ReadableMap config, Promise promise) {
        List<QuecIotDataPointsModel.DataModel> dataModels = DataPointConverter.convert(dps, promise);
        List<QuecIotDataPointsModel.DataModel> modelList = new ArrayList<>();
        for (QuecIotDataPointsModel.DataModel m : dataModels) {
            modelList.add(m);
        }
        DpsHttpExtraDataBean extraData = new DpsHttpExtraDataBean();
        // Without config, extraData is sent with its default field values. With config, each
        // absent key falls back to -1.
        if (null != config) {
            int cacheTime = -1;
            int isCache = -1;
            int isCover = -1;
            int dataFormat = -1;
            String type = "-1";
            cacheTime = ReadableMapUtils.getInt(config, "cacheTime", cacheTime);
            isCache = ReadableMapUtils.getInt(config, "isCache", isCache);
            isCover = ReadableMapUtils.getInt(config, "isCover", isCover);
            dataFormat = ReadableMapUtils.getInt(config, "dataFormat", dataFormat);
            type = ReadableMapUtils.getString(config, "type", type);
            extraData.setCacheTime(cacheTime);
            extraData.setCover(isCover);
            extraData.setDataFormat(dataFormat);
            extraData.setIsCache(isCache);
            try {
                // type is read as text and parsed, so the default "-1" gives -1. A non-numeric
                // value such as "abc" is logged and leaves type unset, while the other fields keep
                // the values already set.
                extraData.setType(Integer.parseInt(type));
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        // The group id is passed on as given, and the outcome settles the promise through
        // getCallback.
        DeviceGroupApi.INSTANCE.sendGroupDps(modelList, groupId, extraData, getCallback(promise));
    }


    @NonNull
    @Override
    public String getName() {
        return "QuecRNGroupModule";
    }
}
