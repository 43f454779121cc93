/*
 * Puts the chosen SSID into the title through a format string and adds one masked password field.
 * getInputText returns that field's current text, untrimmed and possibly empty.
 */
package com.galrenex.business.wifiSwitch.module.ui.dialog;

import android.content.Context;
import android.widget.EditText;

import com.galrenex.business.wifiSwitch.module.R;

import popup.DialogCallback;

/** The password of the network to switch the device to. */
public class QuecWifiInputPop extends WifiSwitchDialog<QuecWifiInputPop> {
    private final EditText password;

    public QuecWifiInputPop(Context context, String ssid, DialogCallback<QuecWifiInputPop> callback) {
        super(context, context.getString(R.string.quec_wifi_input_title, ssid), R.string.quec_pairing_connect, callback);
        password = addField(R.string.quec_pairing_wifi_pwd_hint, true);
    }

    public String getInputText() {
        return password.getText().toString();
    }
}
