/*
 * Adds a radio group with a Bluetooth and a Wi-Fi button to the base dialog's body, with Bluetooth
 * checked first. Whoever handles the callback reads the choice through getSelectedOption.
 */
package com.galrenex.business.wifiSwitch.module.ui.dialog;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrenex.business.wifiSwitch.module.R;

import popup.DialogCallback;

/** The device is not connected: connect it over Bluetooth (option 1) or join its Wi-Fi (option 0). */
public class QuecConnectWifiBlePop extends WifiSwitchDialog<QuecConnectWifiBlePop> {
    private final RadioButton bluetooth;

    public QuecConnectWifiBlePop(Context context, DialogCallback<QuecConnectWifiBlePop> callback) {
        super(context, context.getString(R.string.quec_wifi_switch_connect_first), R.string.quec_login_sure, callback);
        RadioGroup group = new RadioGroup(context);
        bluetooth = new RadioButton(context);
        // Fixed ids let the RadioGroup tell the buttons apart and let check() select Bluetooth by
        // id below.
        bluetooth.setId(android.R.id.button1);
        bluetooth.setText(R.string.quec_wifi_switch_by_ble);
        group.addView(bluetooth);
        RadioButton wifi = new RadioButton(context);
        wifi.setId(android.R.id.button2);
        wifi.setText(R.string.quec_wifi_switch_by_wifi);
        group.addView(wifi);
        // Bluetooth is the default, so getSelectedOption returns 1 unless the user picks Wi-Fi.
        group.check(android.R.id.button1);
        body.addView(group);
    }

    public int getSelectedOption() {
        // Only the Bluetooth button is kept. When it is not checked, the group's single choice
        // must be Wi-Fi, which maps to 0.
        return bluetooth.isChecked() ? 1 : 0;
    }
}
