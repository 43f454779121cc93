/*
 * Carries the result of switchWifi back to the activity, keeping the target SSID, RSSI and channel
 * id with it. On success or error, it posts the matching runnable to the main thread so that they
 * can update the views.
 */
package com.galrenex.business.wifiSwitch.module.ui.activity;

import callback.ResultCallback;

import androidx.annotation.NonNull;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ThreadUtils;

 class WifiSwitchCallback implements ResultCallback<Object> {

     /**
      * The runnables reach the activity's fields through this reference.
      */
     final QuecDeviceWifiListActivity activity;
     final String ssid;
     final long rssi;
     final String channelId;
     WifiSwitchCallback(QuecDeviceWifiListActivity activity, String ssid, long rssi, String channelId) {
         this.activity = activity;
         this.ssid = ssid;
         this.rssi = rssi;
         this.channelId = channelId;
     }

     @Override
     public void onError(@NonNull QuecResult result) {
         ThreadUtils.runOnUiThread(new WifiSwitchFailureRunnable(this));
     }

     @Override
     public void onSuccess(Object object) {
         // wifi切换成功
         ThreadUtils.runOnUiThread(new WifiSwitchSuccessRunnable(this));
     }
}
