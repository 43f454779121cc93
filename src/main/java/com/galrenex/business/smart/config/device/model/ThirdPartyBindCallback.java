/*
 * Handles the response to binding a third-party Matter device by parsing it into
 * Device3rdBingdingResult. On success it writes the returned product and device keys into the
 * DeviceBean it was built with, then notifies the QuecCallback.
 */
package com.galrenex.business.smart.config.device.model;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.smart.config.device.bean.Device3rdBingdingResult;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import logging.Logger;

import request.ProductTslCallback;

// 第三方Matter设备绑定结果回调Callback
class ThirdPartyBindCallback implements ProductTslCallback {

    final MatterManager matterManager;
    final DeviceBean bean;
    final QuecCallback callback;

    ThirdPartyBindCallback(MatterManager matterManager, DeviceBean bean, QuecCallback callback) {
        this.matterManager = matterManager;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String s) {
        QuecResult result = JsonUtils.INSTANCE.parseResult(s, Device3rdBingdingResult.class);
        // The keys are written into bean before onResult, so the callback already sees them on the
        // shared DeviceBean. Non-success codes still forward the parsed data, code and message
        // with a false flag.
        if (result.getCode() == QuecResult.CODE_SUCCESS) {
            bean.setProductKey(((Device3rdBingdingResult) result.getData()).getProductKey());
            bean.setDeviceKey(((Device3rdBingdingResult) result.getData()).getDeviceKey());
            callback.onResult(new QuecResult<>(true, result.getData(), result.getCode(), result.getMsg()));
        } else {
            callback.onResult(new QuecResult<>(false, result.getData(), result.getCode(), result.getMsg()));
        }
        // The raw response is logged after either branch.
        Logger.i("bindDeviceSn", "bind3rdMatterDevice--:" + s);
    }

    @Override
    public void onError(Throwable e) {
        // The throwable is dropped: the callback gets an empty result with code 0 and an empty
        // message.
        Device3rdBingdingResult result = new Device3rdBingdingResult();
        callback.onResult(new QuecResult<>(false, result, 0, ""));
    }
}
