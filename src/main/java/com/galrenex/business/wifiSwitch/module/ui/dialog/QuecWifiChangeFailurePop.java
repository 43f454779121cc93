package com.galrenex.business.wifiSwitch.module.ui.dialog;

import android.content.Context;

import com.galrenex.business.wifiSwitch.module.R;

import popup.DialogCallback;

/** The device stayed on its old network. */
public class QuecWifiChangeFailurePop extends WifiSwitchDialog<QuecWifiChangeFailurePop> {
    public QuecWifiChangeFailurePop(Context context, DialogCallback<QuecWifiChangeFailurePop> callback) {
        super(context, context.getString(R.string.quec_wifi_switch_failed), R.string.quec_login_sure, callback);
        addText(R.string.quec_wifi_switch_alert_message);
        // both buttons only close the notice
        cancel.setText(R.string.quec_wifi_switch_close);
    }
}
