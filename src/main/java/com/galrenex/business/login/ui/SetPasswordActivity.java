package com.galrenex.business.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.login.R;
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity;

import api.AccountApi;
import ui.toast.ToastUtils2;
import util.DeviceUtils;
import util.DialogViewFactory;

/**
 * The last step of registering (extra type 1) or of resetting the password (type 2): the new password
 * goes to the cloud with the account (userName), the checked code and the country code; then login.
 */
public class SetPasswordActivity extends QuecBaseCommonActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quec_login_activity_set_password);
        EditText password = findViewById(R.id.set_password_edit);
        findViewById(R.id.set_password_confirm).setOnClickListener(v -> submit(password.getText().toString()));
    }

    private void submit(String password) {
        // the same rule as the login button's: at least 6 characters
        if (password.length() < 6) {
            ToastUtils2.showWarningRes(R.string.login_password_rule, false);
            return;
        }
        Intent in = getIntent();
        String account = in.getStringExtra("userName");
        String code = in.getStringExtra("code");
        setLoading(true);
        if (in.getIntExtra("type", 1) == 1) {
            String countryCode = DeviceUtils.normalizeCountryCode(in.getStringExtra("internationalCode"));
            AccountApi.INSTANCE.register(account, password, code, countryCode, this::onResult);
        } else {
            AccountApi.INSTANCE.resetPassword(account, password, code, this::onResult);
        }
    }

    private void onResult(QuecResult<?> result) {
        setLoading(false);
        if (!result.isSuccess()) {
            DialogViewFactory.INSTANCE.showError(this, result.getMsg());
            return;
        }
        ToastUtils2.showSuccessRes(R.string.login_password_set, false);
        Intent login = new Intent(this, LoginActivity.class);
        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(login);
        finish();
    }
}
