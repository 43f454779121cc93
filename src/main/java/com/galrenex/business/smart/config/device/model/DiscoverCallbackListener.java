/*
 * Bridges local device discovery to a QuecCallback: each DeviceInfo passed to onDeviceDiscovered
 * is wrapped in a successful QuecResult and forwarded at once, one callback call per discovery,
 * with no filtering of repeats.
 */
package com.galrenex.business.smart.config.device.model;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.sdk.matter.discovery.DeviceDiscoverListener;
import com.galrenex.sdk.matter.discovery.DeviceInfo;

// 本地发现设备回调监听
public final class DiscoverCallbackListener implements DeviceDiscoverListener {

    public final QuecCallback callback;

    public DiscoverCallbackListener(QuecCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDeviceDiscovered(DeviceInfo deviceInfo) {
        callback.onResult(new QuecResult<>(true, deviceInfo));
    }

}
