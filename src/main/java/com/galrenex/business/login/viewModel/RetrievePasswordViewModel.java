/*
 * Backs a password-reset screen for either an email or a phone account: it checks that the account
 * exists, sends a reset code and submits the entered code. Outcomes go to success,
 * accountCheckResult and requestResult. Email methods validate with Validators.isEmail and post a
 * type-4 ToastModel on failure; phone methods use Validators.isPhone and type 3. Unlike
 * RegisterViewModel, the check methods read account from LiveData rather than taking a parameter.
 * Every request shows loading before the call and hides it first thing in its callback.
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

public class RetrievePasswordViewModel extends QuecBaseViewModel {
    public MutableLiveData<String> account = new MutableLiveData<>("");

    public MutableLiveData<String> code = new MutableLiveData<>("");

    public MutableLiveData<String> countryCode = new MutableLiveData<>("86");

    public MutableLiveData<ToastModel> toast = new MutableLiveData<>();

    public MutableLiveData<Boolean> success = new MutableLiveData<>(false);

    /**
     * Null until a check completes; then 1 means the account exists and 2 that it does not.
     */
    public MutableLiveData<Integer> accountCheckResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> requestResult = new MutableLiveData<>(false);

    public void checkEmailAccount() {
        if (!Validators.isEmail(account.getValue())) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(4);
            toast.setValue(toastModel);
            return;
        }

        showLoading(true);
        AccountApi.INSTANCE.checkEmailAccount(account.getValue(), this::onCheckEmailAccountResult);
    }

    /**
     * The cast needs a Boolean in getData on success; true maps to 1 and false to 2.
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

    /**
     * Requests an email reset code with 2 as the request kind, where RegisterViewModel uses 1 for
     * its email code.
     */
    public void sendResetCode() {
        if (!Validators.isEmail(account.getValue())) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(4);
            toast.setValue(toastModel);
            return;
        }

        showLoading(true);
        AccountApi.INSTANCE.requestCode(2, account.getValue(), this::onSendResetCodeResult);
    }

    /**
     * success becomes true only on a sent code. Result code 5058 shows the server message as an
     * error toast themed by the dark-mode setting. Other failures go to handleFailure.
     */
    private void onSendResetCodeResult(QuecResult result) {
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

    public void checkPhoneAccount() {
        if (!Validators.isPhone(account.getValue())) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(3);
            toast.setValue(toastModel);
            return;
        }

        showLoading(true);
        String deviceCountryCode = DeviceUtils.normalizeCountryCode(countryCode.getValue());
        AccountApi.INSTANCE.checkPhoneAccount(account.getValue(), deviceCountryCode, this::onCheckPhoneAccountResult);
    }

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
     * Sends a phone code of kind 1 after a phone check; the entered code is checked later by
     * verifyCode or resetPassword.
     */
    public void verifyResetCode() {
        if (!Validators.isPhone(account.getValue())) {
            ToastModel toastModel = new ToastModel();
            toastModel.setType(3);
            toast.setValue(toastModel);
            return;
        }

        showLoading(true);
        String deviceCountryCode = DeviceUtils.normalizeCountryCode(countryCode.getValue());
        AccountApi.INSTANCE.sendCode(account.getValue(), deviceCountryCode, 1, this::onVerifyResetCodeResult);
    }

    private void onVerifyResetCodeResult(QuecResult result) {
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
     * Does no local validation; verifyCode receives account, code and the caller's type, and
     * requestResult carries the outcome.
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
     * Submits through validateSmsCode with the normalized country code. type comes from the
     * caller, so the one call serves whatever flow the screen passes.
     */
    public void resetPassword(Activity activity, int type) {
        showLoading(true);
        String deviceCountryCode = DeviceUtils.normalizeCountryCode(countryCode.getValue());
        AccountApi.INSTANCE.validateSmsCode(account.getValue(), code.getValue(), deviceCountryCode, type, result -> onResetPasswordResult(activity, result));
    }

    /**
     * requestResult is set on every reply, true or false, so observers see failures too. Failures
     * also show a dialog on the given Activity.
     */
    private void onResetPasswordResult(Activity activity, QuecResult result) {
        showLoading(false);
        requestResult.setValue(result.isSuccess());
        if (!result.isSuccess()) {
            DialogViewFactory.INSTANCE.showError(activity, result.getMsg());
        }
    }

}
