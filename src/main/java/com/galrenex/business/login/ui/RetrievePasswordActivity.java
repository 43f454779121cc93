/*
 * Runs the forgotten-password flow. Next checks the account, Confirm checks the code, and a
 * verified result opens SetPasswordActivity with type 2. Whether the account holds an @ picks the
 * branch at every step, so e-mail and phone accounts call different view model methods. The
 * observers of accountCheckResult, success and requestResult each decide the next step. The
 * account, code and country code are read back from the view model's LiveData when handed to the
 * next screen.
 */
package com.galrenex.business.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.galrenex.business.login.R;
import com.galrenex.business.login.model.ToastModel;
import com.galrenex.business.login.viewModel.RetrievePasswordViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity;

import loginutils.BluetoothTipPopup;
import ui.toast.ToastUtils2;

/**
 * Forgotten password: the account is checked, a code is sent to it and checked, then
 * SetPasswordActivity (type 2) takes the new password.
 */
public class RetrievePasswordActivity extends QuecBaseCommonActivity {
    private RetrievePasswordViewModel viewModel;

    /**
     * Reads the account last copied in by the Next button, not the live field. An edit made after
     * Next does not change the branch until Next is tapped again.
     */
    private boolean isEmail() {
        return viewModel.account.getValue().contains("@");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quec_login_activity_retrieve_password);
        viewModel = new ViewModelProvider(this).get(RetrievePasswordViewModel.class);
        bindLifeCycle(viewModel, this);
        viewModel.countryCode.setValue(BluetoothTipPopup.CountryHolder.getCountry().getInternationalCode());
        EditText account = findViewById(R.id.retrieve_account);
        EditText code = findViewById(R.id.retrieve_code);
        findViewById(R.id.retrieve_next).setOnClickListener(v -> {
            viewModel.account.setValue(account.getText().toString().trim());
            if (isEmail()) {
                viewModel.checkEmailAccount();
            } else {
                viewModel.checkPhoneAccount();
            }
        });
        // Confirm copies only the code, and the account stays as Next set it. An e-mail account
        // goes through verifyCode with 2, and a phone account through resetPassword with 1.
        findViewById(R.id.retrieve_confirm).setOnClickListener(v -> {
            viewModel.code.setValue(code.getText().toString().trim());
            if (isEmail()) {
                viewModel.verifyCode(this, 2);
            } else {
                viewModel.resetPassword(this, 1);
            }
        });
        viewModel.toast.observe(this, this::showToast);
        // Result 2 means the account is not registered and stops the flow with a warning. Any
        // other value moves on: an e-mail account gets sendResetCode, and a phone account gets
        // verifyResetCode.
        viewModel.accountCheckResult.observe(this, result -> {
            if (result == 2) {
                ToastUtils2.showWarningRes(R.string.login_account_not_registered, false);
            } else if (isEmail()) {
                viewModel.sendResetCode();
            } else {
                viewModel.verifyResetCode();
            }
        });
        viewModel.success.observe(this, sent -> {
            if (!sent) return;
            ToastUtils2.showSuccessRes(R.string.quec_verify_code_has_been_sent, false);
            // The code entry becomes visible only after a send reports true.
            findViewById(R.id.retrieve_code_layout).setVisibility(android.view.View.VISIBLE);
        });
        viewModel.requestResult.observe(this, verified -> {
            if (!verified) return;
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("userName", viewModel.account.getValue());
            intent.putExtra("code", viewModel.code.getValue());
            intent.putExtra("internationalCode", viewModel.countryCode.getValue());
            // Type 2 makes SetPasswordActivity call resetPassword instead of register.
            // internationalCode is passed whatever the account kind.
            intent.putExtra("type", 2);
            startActivity(intent);
        });
    }

    /**
     * Types 3 and 4 map to the phone and e-mail format warnings; any other type shows nothing.
     */
    private void showToast(ToastModel model) {
        if (model.getType() == 3) {
            ToastUtils2.showWarningRes(R.string.quec_login_phone_error, false);
        } else if (model.getType() == 4) {
            ToastUtils2.showWarningRes(R.string.quec_login_email_error, false);
        }
    }
}
