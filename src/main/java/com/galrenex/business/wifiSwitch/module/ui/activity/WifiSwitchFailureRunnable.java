/*
 * Restores the UI after a failed switch: it redraws the header from currentWifi and puts the
 * attempted network back into the list. It then shows either the failure dialog or the timeout
 * dialog, based on the channel's online state.
 */
package com.galrenex.business.wifiSwitch.module.ui.activity;

import logging.Logger;

import setup.WifiDataDialog;

import android.text.TextUtils;
import android.view.View;

import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils;

class WifiSwitchFailureRunnable implements Runnable{

    final WifiSwitchCallback callback;

    @Override
    public void run() {
        callback.activity.setLoading(false);
        callback.activity.binding.connectingLayout.setVisibility(View.GONE);
        callback.activity.binding.connectedLayout.setVisibility(View.VISIBLE);
        callback.activity.binding.wifiNameText.setText(callback.activity.currentWifi.getSsid());
        WifiDataDialog.setSignalStrength(callback.activity.currentWifi.getRssi(), callback.activity.binding.signalView);

        // For example, if a switch to "Home2" fails while the device is on "Home1", "Home2" goes
        // back to index 0; an empty SSID or the current one is not added.
        if(!TextUtils.isEmpty(callback.ssid) && !callback.ssid.equals(callback.activity.oldSsid)){
            DeviceUtils wifiItem = new DeviceUtils();
            wifiItem.setSsid(callback.ssid);
            wifiItem.setRssi(callback.rssi);
            callback.activity.adapter.getData().add(0,wifiItem);
            callback.activity.adapter.notifyDataSetChanged();
        }

        Logger.log("当前通道在线状态---》" + IotChannelManager.getInstance().getOnlineState(callback.channelId));
        // A non-zero online state shows the failure dialog; zero shows the timeout dialog, which
        // leads to the device Wi-Fi page.
        if(IotChannelManager.getInstance().getOnlineState(callback.channelId) != 0){
            callback.activity.showChangeFailurePop();
        }else{
            callback.activity.showChangeTimeoutPop();
        }
    }


    WifiSwitchFailureRunnable(WifiSwitchCallback callback) {
        this.callback = callback;
    }
}
