/*
 * Adds an SSID field and a masked password field to the base dialog. On request it packs their
 * current text into a new DeviceUtils entry.
 */
package com.galrenex.business.wifiSwitch.module.ui.dialog;

import android.content.Context;
import android.widget.EditText;

import com.galrenex.business.wifiSwitch.module.R;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils;

import popup.DialogCallback;

/** A hidden network, by name and password. */
public class QuecWifiInputNamePop extends WifiSwitchDialog<QuecWifiInputNamePop> {
    private final EditText ssid;
    private final EditText password;

    public QuecWifiInputNamePop(Context context, DialogCallback<QuecWifiInputNamePop> callback) {
        super(context, context.getString(R.string.quec_device_wifi_input_tip), R.string.quec_pairing_connect, callback);
        ssid = addField(R.string.quec_pairing_wifi_ssid_hint, false);
        password = addField(R.string.quec_pairing_wifi_pwd_hint, true);
    }

    public DeviceUtils getWifiItem() {
        DeviceUtils item = new DeviceUtils();
        // The name is trimmed, but the password keeps every character as typed. An empty field
        // gives an empty string, not null.
        item.setSsid(ssid.getText().toString().trim());
        item.setPwd(password.getText().toString());
        // This sets the same flag the list adapter tests to draw its "other network" row.
        item.setInput(true);
        return item;
    }
}
