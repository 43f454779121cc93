package com.galrenex.business.login.viewModel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.login.model.SimBean;
import com.galrenex.business.login.model.ToastModel;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import api.AccountApi;
import util.DeviceUtils;
import util.Validators;

/**
 * Backs the login screen: the typed account and password, the agreement box, the country code and
 * the SIM state; logs in by password (e-mail or phone) or, for a phone with phone login, by the code
 * typed in the password field.
 */
public class LoginViewModel extends QuecBaseViewModel {
    private final MutableLiveData<String> account = new MutableLiveData<>("");
    private final MutableLiveData<String> password = new MutableLiveData<>("");
    private final MutableLiveData<Boolean> agreementChecked = new MutableLiveData<>(false);
    private final MutableLiveData<String> countryCode = new MutableLiveData<>("86");
    private final MutableLiveData<SimBean> simBean = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loginResult = new MutableLiveData<>();
    private final MutableLiveData<ToastModel> toastModel = new MutableLiveData<>();

    public MutableLiveData<String> getAccount() {
        return account;
    }

    public MutableLiveData<String> getPassword() {
        return password;
    }

    public MutableLiveData<Boolean> getAgreementChecked() {
        return agreementChecked;
    }

    public MutableLiveData<String> getCountryCode() {
        return countryCode;
    }

    public MutableLiveData<SimBean> getSimBean() {
        return simBean;
    }

    public MutableLiveData<Boolean> getLoginResult() {
        return loginResult;
    }

    public MutableLiveData<ToastModel> getToastModel() {
        return toastModel;
    }

    /** An e-mail must look like one, anything else like a phone number; else the toast of its type. */
    private boolean accountValid(String value) {
        boolean email = value.contains("@");
        if (email ? Validators.isEmail(value) : Validators.isPhone(value)) return true;
        toastModel.setValue(new ToastModel(email ? 4 : 3, 0, null));
        return false;
    }

    public void loginByPassword() {
        String value = account.getValue();
        if (TextUtils.isEmpty(value) || !accountValid(value)) return;
        showLoading(true);
        AccountApi.INSTANCE.loginByPassword(value, password.getValue(),
                DeviceUtils.normalizeCountryCode(countryCode.getValue()), this::onLoginResult);
    }

    public void loginByCode() {
        String value = account.getValue();
        if (TextUtils.isEmpty(value) || !accountValid(value)) return;
        showLoading(true);
        AccountApi.INSTANCE.loginByCode(value, password.getValue(),
                DeviceUtils.normalizeCountryCode(countryCode.getValue()), this::onLoginResult);
    }

    private void onLoginResult(QuecResult<?> result) {
        showLoading(false);
        if (!result.isSuccess()) {
            toastModel.setValue(new ToastModel(5, result.getCode(), result.getMsg()));
        }
        loginResult.setValue(result.isSuccess());
    }
}
