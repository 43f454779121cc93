package com.galrenex.business.wifiSwitch.module.ui.dialog;

import android.content.Context;

import com.galrenex.business.wifiSwitch.module.R;

import popup.DialogCallback;

/** The device went offline while switching: it may be on the new network already; check the device's Wi-Fi. */
public class QuecWifiChangeTimeoutPop extends WifiSwitchDialog<QuecWifiChangeTimeoutPop> {
    public QuecWifiChangeTimeoutPop(Context context, DialogCallback<QuecWifiChangeTimeoutPop> callback) {
        super(context, context.getString(R.string.quec_wifi_switch_timeout), R.string.quec_smart_config_net_setting, callback);
        addText(R.string.quec_wifi_switch_timeout_tip);
    }
}
