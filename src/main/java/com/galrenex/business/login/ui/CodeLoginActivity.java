/*
 * Drives sign-in by SMS code. Each button first copies the trimmed field text into
 * CodeLoginViewModel and then calls it, so the view model sees only what was typed at the moment
 * of the tap. The screen then reacts to three LiveData values from the view model: toast,
 * loginSuccess and loginResult. A true loginResult stores isLogin in KeyValueStore and routes to
 * the main activity in a fresh task.
 */
package com.galrenex.business.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.galrenex.business.login.R;
import com.galrenex.business.login.model.ToastModel;
import com.galrenex.business.login.viewModel.CodeLoginViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity;

import loginutils.BluetoothTipPopup;
import router.FragmentRouter;
import storage.KeyValueStore;
import ui.toast.ToastUtils2;

/** Log-in by a code sent by SMS to the phone number. */
public class CodeLoginActivity extends QuecBaseCommonActivity {
    private CodeLoginViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quec_login_activity_code_login);
        viewModel = new ViewModelProvider(this).get(CodeLoginViewModel.class);
        bindLifeCycle(viewModel, this);
        // Set once at creation, before any button can start a request, from the country held by
        // the shared country holder.
        viewModel.countryCode.setValue(BluetoothTipPopup.CountryHolder.getCountry().getInternationalCode());
        EditText account = findViewById(R.id.code_login_account);
        EditText code = findViewById(R.id.code_login_code);
        findViewById(R.id.code_login_get_code).setOnClickListener(v -> {
            viewModel.account.setValue(account.getText().toString().trim());
            // Get-code copies only the account; the code field is read only by the login button.
            viewModel.sendLoginCode();
        });
        findViewById(R.id.code_login_button).setOnClickListener(v -> {
            viewModel.account.setValue(account.getText().toString().trim());
            viewModel.code.setValue(code.getText().toString().trim());
            viewModel.loginWithCode(this);
        });
        viewModel.toast.observe(this, this::showToast);
        // loginSuccess is handled here as the code-sent signal: true shows the code-sent toast,
        // and false shows nothing.
        viewModel.loginSuccess.observe(this, sent -> {
            if (sent) ToastUtils2.showSuccessRes(R.string.quec_verify_code_has_been_sent, false);
        });
        viewModel.loginResult.observe(this, success -> {
            if (!success) return;
            ToastUtils2.showSuccessRes(R.string.quec_login_success, false);
            KeyValueStore.getInstance().put("isLogin", true);
            Intent intent = new Intent();
            // CLEAR_TASK together with NEW_TASK removes this screen and everything under it, so
            // Back from the main screen cannot return to login.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            FragmentRouter.getInstance().navigateWithIntent(this, "QUEC_MAIN_MAIN_ACTIVITY", intent);
        });
    }

    /**
     * Only type 3, a malformed phone number, produces a toast here; other types, such as 4 or 5,
     * show nothing on this screen.
     */
    private void showToast(ToastModel model) {
        if (model.getType() == 3) ToastUtils2.showWarningRes(R.string.quec_login_phone_error, false);
    }
}
