/*
 * Backs a registration screen: it checks whether an account exists, requests a verification code
 * and submits the entered code, publishing each outcome through LiveData. checkAccount sends input
 * to an email or phone check, depending on DeviceUtils.isPhoneLoginEnabled and an "@" in the text.
 * Each network call wraps its request with showLoading(true) before it and showLoading(false) as
 * the callback's first step, so loading clears on success and failure alike. A failed format check
 * posts a ToastModel, type 3 for phone and type 4 for email, and skips the request.
 */
package com.galrenex.business.login.viewModel;

import util.DeviceUtils;
import util.DialogViewFactory;
import util.Validators;

import api.AccountApi;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.login.model.ToastModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import ui.toast.ToastUtils2;
import logging.Logger;

public class RegisterViewModel extends QuecBaseViewModel {
    public MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    public MutableLiveData<String> account = new MutableLiveData<>("");

    public MutableLiveData<String> code = new MutableLiveData<>("");

    public MutableLiveData<String> countryCode = new MutableLiveData<>("86");

    public MutableLiveData<ToastModel> toast = new MutableLiveData<>();

    public MutableLiveData<Boolean> success = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> requestResult = new MutableLiveData<>(false);

    /**
     * Null until a check returns; after that it is 1 when the account exists and 2 when it does
     * not.
     */
    public MutableLiveData<Integer> accountCheckResult = new MutableLiveData<>();


    public void checkAccount(String account) {
        Logger.debug("checkAccount: " + account);
        if (TextUtils.isEmpty(account)) return;
        if (DeviceUtils.isPhoneLoginEnabled()) {
            if (account.contains("@")) {
                checkEmailAccount(account);
            } else {
                checkPhoneAccount(account);
            }
        } else {
            checkEmailAccount(account);
        }
    }

    public void checkEmailAccount(String account) {
        if (!Validators.isEmail(account)) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(4);
            toast.setValue(toastModel);
            return;
        }

        showLoading(true);
        AccountApi.INSTANCE.checkEmailAccount(account, this::onCheckEmailAccountResult);
    }

    /**
     * getData is cast to boolean, so a successful reply must carry a Boolean flag; true becomes 1
     * and false becomes 2.
     */
    private void onCheckEmailAccountResult(QuecResult result) {
        showLoading(false);
        if (result.isSuccess()) {
            boolean isExistAccount = (boolean) result.getData();
            accountCheckResult.setValue(isExistAccount ? 1 : 2);
        } else {
            handleFailure(result);
        }
    }

    public void checkPhoneAccount(String account) {
        if (!Validators.isPhone(account)) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(3);
            toast.setValue(toastModel);
            return;
        }

        showLoading(true);
        String deviceCountryCode = DeviceUtils.normalizeCountryCode(countryCode.getValue());
        AccountApi.INSTANCE.checkPhoneAccount(account, deviceCountryCode, this::onCheckPhoneAccountResult);
    }

    /**
     * Same mapping as the email check, so observers of accountCheckResult need not know which kind
     * of account was checked.
     */
    private void onCheckPhoneAccountResult(QuecResult result) {
        showLoading(false);
        if (result.isSuccess()) {
            boolean isExistAccount = (boolean) result.getData();
            accountCheckResult.setValue(isExistAccount ? 1 : 2);
        } else {
            handleFailure(result);
        }
    }

    /**
     * Checks account as an email, then requests a code with 1 as the request kind.
     */
    public void sendRegisterCode() {
        if (!Validators.isEmail(account.getValue())) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(4);
            toast.setValue(toastModel);
            return;
        }

        showLoading(true);
        AccountApi.INSTANCE.requestCode(1, account.getValue(), this::onSendRegisterCodeResult);
    }


    /**
     * success turns true only when the send succeeds. Code 5058 shows the server message as a
     * themed error toast instead of going through handleFailure.
     */
    private void onSendRegisterCodeResult(QuecResult result) {
        showLoading(false);
        if (result.isSuccess()) {
            success.setValue(true);
        } else if (result.getCode() == 5058) {
            boolean isDark = QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance());
            ToastUtils2.showErrorText(result.getMsg(), isDark);
        } else {
            handleFailure(result);
        }
    }

    /**
     * Sends a phone code of kind 3 after a phone check; the entered code is submitted later by
     * register.
     */
    public void submitRegister() {
        if (!Validators.isPhone(account.getValue())) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(3);
            toast.setValue(toastModel);
            return;
        }

        showLoading(true);
        String deviceCountryCode = DeviceUtils.normalizeCountryCode(countryCode.getValue());

        AccountApi.INSTANCE.sendCode(account.getValue(), deviceCountryCode, 3, this::onSubmitRegisterResult);
    }

    private void onSubmitRegisterResult(QuecResult result) {
        showLoading(false);
        if (result.isSuccess()) {
            success.setValue(true);
        } else if (result.getCode() == 5058) {
            boolean isDark = QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance());
            ToastUtils2.showErrorText(result.getMsg(), isDark);
        } else {
            handleFailure(result);
        }
    }

    /**
     * Does no local validation: account, code and the caller's type go straight to verifyCode. The
     * Activity is captured so that a failure dialog can be shown on it.
     */
    public void verifyCode(Activity activity, int type) {
        showLoading(true);
        AccountApi.INSTANCE.verifyCode(account.getValue(), code.getValue(), type, result -> onVerifyCodeResult(activity, result));
    }

    private void onVerifyCodeResult(Activity activity, QuecResult result) {
        showLoading(false);
        requestResult.setValue(result.isSuccess());
        if (!result.isSuccess()) {
            DialogViewFactory.INSTANCE.showError(activity, result.getMsg());
        }
    }

    /**
     * Sends account, code, normalized country code and the caller's type to validateSmsCode.
     * requestResult receives the outcome the same way as in verifyCode.
     */
    public void register(Activity activity, int type) {
        showLoading(true);
        String deviceCountryCode = DeviceUtils.normalizeCountryCode(countryCode.getValue());
        AccountApi.INSTANCE.validateSmsCode(account.getValue(), code.getValue(), deviceCountryCode, type, result -> onRegisterResult(activity, result));
    }

    private void onRegisterResult(Activity activity, QuecResult result) {
        showLoading(false);
        requestResult.setValue(result.isSuccess());
        if (!result.isSuccess()) {
            DialogViewFactory.INSTANCE.showError(activity, result.getMsg());
        }
    }
}
