/*
 * Drives a phone-and-code login screen through LiveData that a view binds to. The view fills
 * account, code and countryCode, then calls sendLoginCode to get a code and loginWithCode to log
 * in. Both first check account with Validators.isPhone, and on failure they post a type-3
 * ToastModel and make no request. The callbacks set loginSuccess or loginResult, or show the
 * error.
 */
package com.galrenex.business.login.viewModel;

import util.DeviceUtils;
import util.DialogViewFactory;
import util.Validators;

import api.AccountApi;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.login.model.ToastModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import ui.toast.ToastUtils2;

public class CodeLoginViewModel extends QuecBaseViewModel {
    public MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    public MutableLiveData<String> account = new MutableLiveData<>("");

    public MutableLiveData<String> code = new MutableLiveData<>("");

    public MutableLiveData<String> countryCode = new MutableLiveData<>("86");

    public MutableLiveData<ToastModel> toast = new MutableLiveData<>();

    public MutableLiveData<Boolean> loginSuccess = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> loginResult = new MutableLiveData<>(false);


    /**
     * Requests a login code with 2 as the code-type argument, sending the number together with the
     * normalized country code.
     */
    public void sendLoginCode() {
        if (!Validators.isPhone(account.getValue())) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(3);
            toast.setValue(toastModel);
            return;
        }
        String deviceCountryCode = DeviceUtils.normalizeCountryCode(countryCode.getValue());
        AccountApi.INSTANCE.sendCode(account.getValue(), deviceCountryCode, 2, this::onSendLoginCodeResult);
    }

    /**
     * A success sets loginSuccess to true. Result code 5058 shows the server message as an error
     * toast themed to the app's dark-mode state. Any other failure goes to the inherited
     * handleFailure.
     */
    private void onSendLoginCodeResult(QuecResult result) {
        if (result.isSuccess()) {
            loginSuccess.setValue(true);
        } else if (result.getCode() == 5058) {
            boolean isDark = QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance());
            ToastUtils2.showErrorText(result.getMsg(), isDark);
        } else {
            handleFailure(result);
        }
    }

    public void loginWithCode(Activity activity) {
        if (!Validators.isPhone(account.getValue())) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(3);
            toast.setValue(toastModel);
            return;
        }

        // A null country code falls back to "86", the field's starting value, before
        // normalization.
        String deviceCountryCode = DeviceUtils.normalizeCountryCode(countryCode.getValue() == null ? "86" : countryCode.getValue());

        AccountApi.INSTANCE.loginByCode(account.getValue(), code.getValue(), deviceCountryCode, result -> onLoginWithCodeResult(activity, result));
    }

    /**
     * loginResult mirrors isSuccess on every reply. A failure also opens an error dialog on the
     * passed Activity with the server message.
     */
    private void onLoginWithCodeResult(Activity activity, QuecResult result) {
        loginResult.setValue(result.isSuccess());
        if (!result.isSuccess()) {
            DialogViewFactory.INSTANCE.showError(activity, result.getMsg());
        }
    }

}
