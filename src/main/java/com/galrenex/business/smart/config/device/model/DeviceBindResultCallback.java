/*
 * Turns the raw response text of a device-binding request into a DeviceBingdingResult and hands it
 * to the wrapped QuecCallback. onSuccess parses the text, forwards its data, code and message, and
 * then logs the raw text. onError reports a failure with an empty result.
 */
package com.galrenex.business.smart.config.device.model;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.smart.config.device.bean.DeviceBingdingResult;

import logging.Logger;

import request.ProductTslCallback;

// 绑定设备结果回调Callback
class DeviceBindResultCallback implements ProductTslCallback {

    final MatterManager matterManager;
    final QuecCallback callback;

    DeviceBindResultCallback(MatterManager matterManager, QuecCallback callback) {
        this.matterManager = matterManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String s) {
        // parseResult maps the JSON onto DeviceBingdingResult, and its data, code and message are
        // copied into a fresh result for the callback.
        QuecResult result = JsonUtils.INSTANCE.parseResult(s, DeviceBingdingResult.class);
        callback.onResult(new QuecResult<>(true, result.getData(), result.getCode(), result.getMsg()));
        Logger.i("bindDeviceSn", "bindDeviceSn--:" + s);
    }

    @Override
    public void onError(Throwable e) {
        // The throwable is not passed on: the callback gets a blank result with code 0 and an
        // empty message.
        DeviceBingdingResult result = new DeviceBingdingResult();
        callback.onResult(new QuecResult<>(false, result, 0, ""));
    }
}
