/*
 * Bottom popup where the user types a Wi-Fi name and password. On connect it stores both in a new
 * WifiBean, which getWifiInfo returns, and then calls the DeviceUtils callback's onConfirm. With a
 * non-empty password this happens at once; with an empty one it happens only after the user
 * continues past the no-password dialog from BottomPopup. The close icon and outside taps call
 * onCancel. The toggle icon switches the password field between hidden and plain text.
 */
package com.galrenex.business.smart.config.device.netConfig.dialog;

import com.galrenex.business.smart.config.R;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.luck.picture.lib.utils.ToastUtils;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.databinding.QuecSmartConfigInputNamePopBinding;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.WifiBean;

import popup.DeviceUtils;

public class QuecWifiInputNamePop extends BottomPopup<WifiBean> {

    private QuecSmartConfigInputNamePopBinding binding;
    private WifiBean wifiInfo;
    private boolean passwordVisible = false;
    DeviceUtils<QuecWifiInputNamePop> callback;

    public QuecWifiInputNamePop(Context context, DeviceUtils<QuecWifiInputNamePop> callback) {
        super(context, R.layout.quec_smart_config_input_name_pop, callback);
        this.callback = callback;
        clickListener = v -> handleClick(context, callback, v);
        // Relies on binding having been set by onViewCreated during the super constructor; if
        // binding were still null, this would throw.
        setupClickListeners();
    }

    private final View.OnClickListener clickListener;

    private void setupClickListeners() {
        binding.tvConnect.setOnClickListener(clickListener);
        binding.ivClose.setOnClickListener(clickListener);
    }

    private void handleClick(Context context, DeviceUtils callback, View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvConnect) {
            // A fresh WifiBean replaces the old one before the SSID check. After a tap with an
            // empty SSID, getWifiInfo therefore returns a bean with no name or password set.
            wifiInfo = new WifiBean();
            String ssid = binding.etSsid.getText().toString();
            if (TextUtils.isEmpty(ssid)) {
                ToastUtils.showToast(getContext(), context.getString(R.string.quec_device_wifi_input_tip));
                return;
            }
            String pwd = binding.etPwd.getText().toString();
            wifiInfo.setSsid(ssid);
            wifiInfo.setPwd(pwd);
            if (!TextUtils.isEmpty(pwd)) {
                callback.onConfirm(this);
            } else {
                // An empty password goes through only if the user picks Continue in the dialog;
                // Cancel leaves this popup open with no callback.
                showNoPasswordDialog(result -> onPasswordDialogResult(callback, result));
            }
        } else if (viewId == R.id.ivClose) {
            callback.onCancel(this);
        }
    }

    private void onPasswordDialogResult(DeviceUtils callback, QuecResult result) {
        // The dialog result is ignored: reaching here already means the user chose to continue,
        // and wifiInfo was filled before the dialog opened.
        callback.onConfirm(this);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        binding = QuecSmartConfigInputNamePopBinding.bind(contentView);
        binding.ivPwdToggle.setOnClickListener(this::togglePasswordVisibility);
    }

    private void moveCursorToEnd() {
        binding.etPwd.setSelection(binding.etPwd.getText().toString().length());
    }

    private void togglePasswordVisibility(View v) {
        // Each tap flips the state, starting from hidden because passwordVisible begins false.
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            binding.etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivPwdToggle.setImageResource(com.galrenex.ui.config.R.drawable.password_toggle_show);
        } else {
            binding.etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.ivPwdToggle.setImageResource(com.galrenex.ui.config.R.drawable.password_toggle_hide);
        }
        // Password input types switch an EditText to a monospace font, so the typeface is reset
        // after every change to keep the text looking the same.
        binding.etPwd.setTypeface(Typeface.SANS_SERIF);
        // Posted so the cursor moves after the last character once the input-type change has taken
        // effect; for an 8-character password, the selection becomes 8.
        binding.etPwd.post(this::moveCursorToEnd);
    }

    public WifiBean getWifiInfo() {
        return wifiInfo;
    }
}
