/*
 * Applies a successful switch on the main thread. It makes the target the current network in the
 * header and in oldSsid. It removes every row with the target SSID and moves the previous network
 * back to the top of the list. Last, it rebuilds currentWifi for the new network.
 */
package com.galrenex.business.wifiSwitch.module.ui.activity;

import logging.Logger;

import setup.WifiDataDialog;

import android.view.View;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.wifiSwitch.module.R;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils;
import ui.toast.ToastUtils2;

import java.util.Iterator;
import java.util.List;

 class WifiSwitchSuccessRunnable implements Runnable {
    final WifiSwitchCallback callback;
    WifiSwitchSuccessRunnable(WifiSwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.log("----wifi更换成功---");
        callback.activity.setLoading(false);
        ToastUtils2.showSuccess(QuecBaseApp.getInstance().getString(R.string.quec_wifi_switch_toast_success));

        // Later switches pass this SSID to switchWifi as the old network.
        callback.activity.oldSsid = callback.ssid;
        callback.activity.binding.wifiNameText.setText(callback.ssid);
        WifiDataDialog.setSignalStrength(callback.rssi, callback.activity.binding.signalView);

        callback.activity.binding.connectingLayout.setVisibility(View.GONE);
        callback.activity.binding.connectedLayout.setVisibility(View.VISIBLE);

        // The list is edited in place and then handed back through setList.
        List<DeviceUtils> list = callback.activity.adapter.getData();
        if (list != null && !list.isEmpty()) {
            Iterator<DeviceUtils> iterator = list.iterator();
            while (iterator.hasNext()) {
                DeviceUtils item = iterator.next();
                if (item != null) {
                    // Each row whose SSID equals the target is removed, so duplicate entries are
                    // removed too.
                    if(item.getSsid().equals(callback.ssid)){
                        iterator.remove();
                        Logger.log("移除要切换wifi>>>>ssid="+callback.ssid);
                    }
                }
            }
        }
        // currentWifi still describes the previous network here; contains uses equals, so it is
        // inserted at index 0 only if no equal row is already present.
        if (!list.contains(callback.activity.currentWifi)) {
            list.add(0, callback.activity.currentWifi);
        }
        callback.activity.adapter.setList(list);

        // 更新当前展示的wifi
        callback.activity.currentWifi = new DeviceUtils();
        callback.activity.currentWifi.setSsid(callback.activity.oldSsid);
        callback.activity.currentWifi.setRssi(callback.rssi);
    }
}
