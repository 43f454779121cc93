/*
 * Parses the product-info response of a Matter device into MatterProductInfo and reports it to the
 * wrapped QuecCallback.
 */
package com.galrenex.business.smart.config.device.model;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.smart.config.device.bean.MatterProductInfo;

import logging.Logger;

import request.ProductTslCallback;

// 获取Matter设备产品信息回调Callback
class MatterProductInfoCallback implements ProductTslCallback {

    final MatterManager matterManager;
    final QuecCallback callback;

    MatterProductInfoCallback(MatterManager matterManager, QuecCallback callback) {
        this.matterManager = matterManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String s) {
        QuecResult result = JsonUtils.INSTANCE.parseResult(s, MatterProductInfo.class);
        // Only CODE_SUCCESS yields a successful result with data, code and message. Any other
        // code, like a thrown error, is reported as a plain failure with null data, so the
        // server's code and message are not passed on.
        if (result.getCode() == QuecResult.CODE_SUCCESS) {
            callback.onResult(new QuecResult<>(true, (MatterProductInfo) result.getData(), result.getCode(), result.getMsg()));
        } else {
            callback.onResult(new QuecResult<>(false, null));
        }
    }

    @Override
    public void onError(Throwable e) {
        // The error is logged under the MatterDeviceRepository tag before the failure is reported.
        Logger.e("MatterDeviceRepository",e);
        callback.onResult(new QuecResult<>(false, null));
    }
}
