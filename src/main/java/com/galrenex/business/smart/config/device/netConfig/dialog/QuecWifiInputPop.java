/*
 * Bottom popup asking for the password of a given Wi-Fi network, whose title is filled from the
 * SSID through setTitle. On connect it saves the typed text for getPassword and calls the
 * DeviceUtils callback's onConfirm. An empty password is rejected with a toast in input mode 1; in
 * any other mode it is allowed after the no-password dialog from BottomPopup. The caller can show
 * an error tip with setErrorTipVisible, and any edit to the field hides it again. Close and
 * outside taps call onCancel.
 */
package com.galrenex.business.smart.config.device.netConfig.dialog;

import com.galrenex.business.smart.config.R;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.luck.picture.lib.utils.ToastUtils;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.databinding.QuecSmartConfigInputPopBinding;

import popup.DeviceUtils;

public class QuecWifiInputPop extends BottomPopup<String> {

    private QuecSmartConfigInputPopBinding binding;
    private boolean passwordVisible = false;
    /**
     * Only the value 1 changes behaviour, by forbidding an empty password; 0 (the default) and any
     * other value allow one after confirmation.
     */
    private int inputMode;
    /**
     * Captured only when connect is tapped. getPassword returns null before the first tap and is
     * not updated by setPassword or by later typing.
     */
    private String password;
    DeviceUtils<QuecWifiInputPop> callback;

    public QuecWifiInputPop(Context context, DeviceUtils<QuecWifiInputPop> callback) {
        super(context, R.layout.quec_smart_config_input_pop, callback);
        this.callback = callback;
        clickListener = v -> onButtonClick(callback, v);
        // Needs binding to be already set by onViewCreated during the super constructor, since
        // both views are read from it.
        setupClickListeners();
    }

    private final View.OnClickListener clickListener;

    private void setupClickListeners() {
        binding.ivClose.setOnClickListener(clickListener);
        binding.tvConnect.setOnClickListener(clickListener);
    }

    private void onButtonClick(DeviceUtils callback, View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvConnect) {
            password = binding.etPwd.getText().toString();
            if (!TextUtils.isEmpty(password)) {
                callback.onConfirm(this);
            } else {
                // 模式1下密码不能为空
                if (inputMode == 1) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.quec_user_new_pwd_placeholder));
                } else {
                    // Continue in the dialog leads to onConfirm with an empty password; Cancel
                    // just closes the dialog and leaves this popup open.
                    showNoPasswordDialog(result -> onPasswordDialogResult(callback, result));
                }
            }
        } else if (viewId == R.id.ivClose) {
            callback.onCancel(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        binding = QuecSmartConfigInputPopBinding.bind(contentView);
        binding.etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the tip on any change, including text put in by setPassword, so filling in
                // a password also clears a shown error.
                binding.tvErrorTip.setVisibility(View.GONE);
            }
        });
        binding.ivPwdToggle.setOnClickListener(this::togglePasswordVisibility);
    }

    private void togglePasswordVisibility(View v) {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            binding.etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivPwdToggle.setImageResource(com.galrenex.ui.config.R.drawable.password_toggle_show);
        } else {
            binding.etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.ivPwdToggle.setImageResource(com.galrenex.ui.config.R.drawable.password_toggle_hide);
        }
        // Reset after each input-type change, because password types switch the field to a
        // monospace font.
        binding.etPwd.setTypeface(Typeface.SANS_SERIF);
        // Posted so the cursor goes to the end once the change applies; for a 6-character
        // password, the selection becomes 6.
        binding.etPwd.post(this::moveCursorToEnd);
    }

    private void moveCursorToEnd() {
        binding.etPwd.setSelection(binding.etPwd.getText().toString().length());
    }

    private void onPasswordDialogResult(DeviceUtils callback, QuecResult result) {
        callback.onConfirm(this);
    }

    public void setErrorTipVisible(Boolean visible) {
        // visible is unboxed here, so passing null throws a NullPointerException.
        binding.tvErrorTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    public String getPassword() {
        return password;
    }

    public void setTitle(String ssid) {
        // The SSID is inserted into the quec_wifi_input_title format string, which gives the
        // network name as part of the title.
        binding.tvTitle.setText(getContext().getString(R.string.quec_wifi_input_title, ssid));
    }

    public void setPassword(String password) {
        binding.etPwd.setText(password);
    }
}
