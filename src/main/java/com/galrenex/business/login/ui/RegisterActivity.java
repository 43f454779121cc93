/*
 * Drives a two-step sign-up screen: the user enters a phone number or email and accepts the
 * agreement, then enters the code that was sent, and is passed on to the password screen. Button
 * taps call RegisterViewModel, and results come back through the LiveData fields wired up in
 * observeData. A Next tap calls checkAccount. An accountCheckResult of 2 requests a code, and a
 * true success value swaps the account panel for the code panel and starts the resend countdown. A
 * completed code is submitted, and a true requestResult opens SetPasswordActivity. The codeSent
 * flag and the countdown fields are shared by the back key, the resend link and the timer.
 */
package com.galrenex.business.login.ui;

import ui.toast.ToastUtils2;
import com.galrenex.basic.common.utils.ClickUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.login.R;
import com.galrenex.business.login.custom.VerificationCodeView;
import com.galrenex.business.login.databinding.QuecLoginActivityRegisterBinding;
import com.galrenex.business.login.model.Country;
import com.galrenex.business.login.model.ToastModel;
import com.galrenex.business.login.viewModel.RegisterViewModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import listener.ViewClickListener;
import dialoghelper.Builder;
import dialog.ConfirmDialog;
import logging.Logger;
import loginutils.BluetoothTipPopup;
import loginutils.LocationTipPopup;
import loginutils.StatusBarUtils;
import util.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisterActivity extends QuecBaseVMActivity<QuecLoginActivityRegisterBinding, RegisterViewModel> {


    /**
     * Created on the first successful send and cancelled only in onDestroy, so later sends reuse
     * the same running timer.
     */
    private Timer countdownTimer = null;
    /**
     * Seconds left before the resend link becomes active again; the timer decrements it and a send
     * or resend sets it back to 60.
     */
    private int countdownSeconds = 60;
    /**
     * True while the code-entry panel is showing; onBackPressed reads it to decide between
     * returning to the account panel and closing the screen.
     */
    private boolean codeSent = false;

    /**
     * The answer arrives later through accountCheckResult and is handled by onDialogTypeChanged,
     * not returned here.
     */
    private void requestVerifyCode() {
        viewModel.checkAccount(viewModel.account.getValue());
    }

    private void requestCodeByType() {
        String value = viewModel.account.getValue();
        if (value.contains("@")) {//邮箱
            viewModel.sendRegisterCode();
        } else {//手机
            viewModel.submitRegister();
        }
    }

    /**
     * 点击
     */
    private void bindListeners() {
        //清空号码
        binding.ivClear.setOnClickListener(View -> clearInput(View));
        // The underline under the account field uses colour W5 while the field has focus and W6
        // otherwise.
        binding.etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.accountLine.setBackgroundColor(getResources().getColor(com.galrenex.ui.config.R.color.W5));
                } else {
                    binding.accountLine.setBackgroundColor(getResources().getColor(com.galrenex.ui.config.R.color.W6));
                }

            }
        });
        //关闭页面
        binding.ivClose.setOnClickListener(this::closeActivity);
        //联系方式
        binding.etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field text is copied into the view model on every edit, so every later read
                // of account sees the current input.
                viewModel.account.setValue(binding.etAccount.getText().toString());
                String value = viewModel.account.getValue();
                // LocationTipPopup.updateTip receives the new text together with the Next button
                // and the clear icon.
                LocationTipPopup.updateTip(value, binding.btnNext, binding.ivClear);
            }
        });
        binding.layoutCountry.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Request code 100 must match the check in onActivityResult, or the chosen country
                // is ignored.
                startActivityForResult(new Intent().setClass(RegisterActivity.this, SelectCountryActivity.class),
                        100);
            }
        });
        //下一步
        binding.btnNext.setOnClickListener(this::onNextClicked);
        binding.ivAgreement.setOnClickListener(this::toggleAgreement);
        //返回输入账号
        binding.btnBack.setOnClickListener(this::onResetCodeClick);
        //输入验证码
        binding.verificationCodeView.setFinishListener(new VerificationCodeView.OnFinishListener() {
            @Override
            public void onFinish(String code) {
                // The code is stored before sendCode runs, because the view model calls made there
                // go through the view model rather than taking the code as an argument.
                viewModel.code.setValue(code);
                sendCode();
            }
        });
        //重新获取验证码
        binding.tvGetCodeAgain.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Setting this back to 60 makes the running timer start counting down again from
                // the next tick; no new timer is created.
                countdownSeconds = 60;
                binding.verificationCodeView.getFocus();
                requestCodeByType();
            }
        });
    }

    /**
     * The login screen is started without finishing this one, so this screen stays on the back
     * stack.
     */
    private void goToLogin(ConfirmDialog dialog) {
        startActivity(new Intent().setClass(this, LoginActivity.class));
        dialog.dismiss();
    }

    /**
     * The saved country supplies both the label and the international code that is later passed to
     * SetPasswordActivity.
     */
    private void initCountry() {
        Country country = BluetoothTipPopup.CountryHolder.getCountry();
        binding.tvCountry.setText(DeviceUtils.getCountryName(country));
        viewModel.countryCode.setValue(country.getInternationalCode());
        // In a Chinese locale the country row is hidden, but the country code is still set from
        // the saved country.
        if (DeviceUtils.isChineseLocale()) {
            binding.layoutCountry.setVisibility(View.GONE);
        } else {
            binding.layoutCountry.setVisibility(View.VISIBLE);
        }
    }


    private void closeActivity(View V) {
        finish();
    }

    /**
     * 监听发送状态
     *
     * @param success
     */
    private void onCodeSentChanged(Boolean success) {
        applyCodeSent(success);
    }

    /**
     * 停留页面
     *
     * @param dialog
     */
    private void stayOnPage(ConfirmDialog dialog) {
        dialog.dismiss();
        resetCodeInput();
    }

    /**
     * Returns to the account panel; the countdown timer keeps running in the background.
     */
    private void resetCodeInput() {
        binding.layoutAccount.setVisibility(View.VISIBLE);
        binding.layoutCode.setVisibility(View.GONE);
        codeSent = false;
    }

    /**
     * 显示账号存在弹窗
     */
    private void showAccountExistsDialog() {
        // Shown when checkAccount reports 1. "Go login" opens LoginActivity and "Cancel" returns
        // to the account panel.
        ConfirmDialog dialog = new ConfirmDialog(this, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        dialog.setTitle(getResources().getString(R.string.quec_reminder));
        String message = getResources().getString(R.string.quec_login_reminder_account_existence);
        dialog.setMessage(message, 16, context.getResources().getColor(com.galrenex.ui.config.R.color.W1), true);
        dialog.setPositiveButton(getResources().getString(R.string.quec_go_login), getResources().getColor(com.galrenex.ui.config.R.color.M1),
                () -> goToLogin(dialog));

        dialog.setNegativeButton(getResources().getString(R.string.quec_cancel), getResources().getColor(com.galrenex.ui.config.R.color.W1), () -> stayOnPage(dialog));
        dialog.show();
        dialog.setType(1);
    }

    /**
     * The choice of call depends on the locale. A Chinese locale submits an email via verifyCode
     * and a phone number via register. Any other locale always uses verifyCode, both passing 2 and
     * this activity.
     */
    private void sendCode() {
        if (DeviceUtils.isChineseLocale()) {
            String value = viewModel.account.getValue();
            if (value.contains("@")) {//邮箱
                viewModel.verifyCode(this, 2);
            } else {//手机
                viewModel.register(this, 2);
            }
        } else {
            viewModel.verifyCode(this, 2);
        }
    }

    private void clearInput(View View) {
        binding.etAccount.setText("");
    }

    /**
     * 监听提示消息
     *
     * @param data
     */
    private void showToast(ToastModel data) {
        // Types 1 and 2 show the message sent by the view model, while types 3 and 4 replace it
        // with a fixed phone or email error string.
        if (data.getType() == 1) {
            ToastUtils2.showToast(this, data.getMsg());
        } else if (data.getType() == 2) {
            ToastUtils2.showToast(this, data.getMsg());
        } else if (data.getType() == 3) { //3：手机号码错误
            ToastUtils2.showToast(this, getString(R.string.quec_login_phone_error));
        } else if (data.getType() == 4) {//4：邮箱错误
            ToastUtils2.showToast(this, getString(R.string.quec_login_email_error));
        }
    }

    private void onResetCodeClick(View view) {
        resetCodeInput();
    }

    /**
     * 监听账号是否存在
     *
     * @param integer
     */
    private void onDialogTypeChanged(Integer integer) {
        // Only 1 and 2 are handled, and any other value does nothing; the Integer is unboxed, so a
        // null value would throw here.
        if (integer == 1) {
            showAccountExistsDialog();
        } else if (integer == 2) {
            requestCodeByType();
        }
    }


    /**
     * 切换隐私协议选中状态
     *
     * @param view
     */
    private void toggleAgreement(View view) {
        // The view model's loading field holds the agreement checkbox state here: true means
        // checked, so a tap on a checked box clears it and a tap on an unchecked box sets it.
        if (viewModel.loading.getValue()) {
            //去掉选中状态
            updateCheckBoxImage();
        } else {
            //选中
            binding.ivAgreement.setImageResource(com.galrenex.basic.ui.R.drawable.quec_basic_ui_cb_on);
        }
        // The flag is flipped after the image is updated, so the image is chosen from the state
        // before the tap.
        viewModel.loading.setValue(!viewModel.loading.getValue());
    }

    private void updateCheckBoxImage() {
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.ivAgreement.setImageResource(R.mipmap.quec_login_check_box_off_dark);
        } else {
            binding.ivAgreement.setImageResource(R.mipmap.quec_login_check_box_off);
        }
    }

    /**
     * 点击了下一步
     *
     * @param view
     */
    private void onNextClicked(View view) {
        // A tap that ClickUtils.isFastClick reports for this button id is dropped, before any
        // validation or network request.
        if (ClickUtils.isFastClick(binding.btnNext.getId())) {
            return;
        }
        if (!LocationTipPopup.isValidAccount(this, viewModel.account.getValue())) {
            return;
        }
        // When the agreement is not yet checked, a confirm dialog asks the user; confirming checks
        // the box and continues through onAgreementAccepted.
        if (viewModel.loading.getValue()) {
            proceedRegistration();
        } else {
            new Builder(this)
                    .setConfirmListener(() -> onAgreementAccepted())
                    .setMessage(getString(R.string.quec_login_agree_goon))
                    .show();
        }


    }

    /**
     * Only the first call creates a timer, so a repeated successful send cannot start a second
     * one.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            // The first tick comes 1000 ms after scheduling and then one every 1000 ms; each tick
            // runs on the timer thread and posts its UI work to the main thread.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        @SuppressLint("StringFormatInvalid")
                        public void run() {
                            // Starting from 60, the first tick shows 59 and the link stays
                            // unclickable. After 60 ticks the value reaches 0, and the next tick
                            // makes the link clickable again. Later ticks keep reapplying that
                            // state until the count is reset.
                            if (countdownSeconds > 0) {
                                countdownSeconds--;
                                binding.tvGetCodeAgain.setText(getResources().getString(R.string.quec_login_code_get_again_by_time, "" + countdownSeconds));
                                binding.tvGetCodeAgain.setTextColor(getResources().getColor(R.color.quec_login_verification_color));
                                binding.tvGetCodeAgain.setClickable(false);
                            } else {
                                binding.tvGetCodeAgain.setClickable(true);
                                binding.tvGetCodeAgain.setText(getString(R.string.quec_login_code_get_again));
                                binding.tvGetCodeAgain.setTextColor(getResources().getColor(com.galrenex.ui.config.R.color.M1));
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }


    /**
     * 当提示数据发生变化时
     *
     * @param toast
     */
    private void onToast(ToastModel toast) {
        showToast(toast);
    }

    /**
     * 当发送状态变化时
     *
     * @param success
     */
    private void applyCodeSent(Boolean success) {
        // Only true is acted on; false leaves the account panel in place. The Boolean is unboxed,
        // so null would throw.
        if (success) {
            ToastUtils2.showSuccessRes(R.string.quec_verify_code_has_been_sent,
                    QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance()));
            //显示验证码的界面
            binding.layoutAccount.setVisibility(View.GONE);
            binding.layoutCode.setVisibility(View.VISIBLE);
            codeSent = true;
            // For a phone number the tip also includes the international code prefix from
            // DeviceUtils before the digits.
            String value = viewModel.account.getValue();
            if (value.contains("@")) {//邮箱
                // The tip is the sent message, then the account as typed.
                binding.tvCodeTip.setText(getString(R.string.quec_login_code_email_success) + value);
            } else {//手机
                binding.tvCodeTip.setText(getString(R.string.quec_login_code_phone_success) + DeviceUtils.getInternationalCodePrefix(this) + value);
            }
            // Resetting the count here means a second successful send restarts the display at 60
            // on the existing timer.
            countdownSeconds = 60;
            //开始计时
            startCountdown();
        }

    }

    /**
     * 验证成功后跳转到密码界面
     *
     * @param verified
     */
    private void navigateToSetPassword(Boolean verified) {
        // On failure focus goes back to the code boxes so the user can retype; nothing else is
        // cleared.
        if (verified) {
            Intent intent = new Intent();
            intent.putExtra("userName", viewModel.account.getValue());
            intent.putExtra("code", viewModel.code.getValue());
            intent.putExtra("internationalCode", viewModel.countryCode.getValue());
            // Type 1 is passed to SetPasswordActivity along with the account, code and country
            // code collected on this screen.
            intent.putExtra("type", 1);
            intent.setClass(this, SetPasswordActivity.class);
            startActivity(intent);
        } else {
            binding.verificationCodeView.getFocus();
        }
    }

    private void proceedRegistration() {
        requestVerifyCode();
    }

    //当验证成功的状态变化时
    private void onVerified(Boolean verified) {
        navigateToSetPassword(verified);
    }

    /**
     * 同意协议的情况下，继续操作
     */
    private void onAgreementAccepted() {
        // Sets the same checkbox state that toggleAgreement flips, so a later Next tap skips the
        // confirm dialog.
        viewModel.loading.setValue(true);
        binding.ivAgreement.setImageResource(R.mipmap.quec_login_check_box_on);
        proceedRegistration();
    }

    private void setCurrentCountry(Country country) {
        Logger.d("RegisterActivity", "setCurrentCountry: " + country);
        // Null is logged and then ignored, leaving the current country unchanged.
        if (country == null) {
            return;
        }
        binding.tvCountry.setText(DeviceUtils.getCountryName(country));
        viewModel.countryCode.setValue(country.getInternationalCode());
        // Saving the country means initCountry on the next visit starts from this choice.
        BluetoothTipPopup.CountryHolder.saveCountry(country);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (DeviceUtils.isChineseLocale()) {
            binding.etAccount.setHint(getResources().getString(R.string.quec_login_phone_email));
        } else {
            binding.etAccount.setHint(getResources().getString(R.string.quec_login_phone_email_en));
        }
        StatusBarUtils.adjustStatusBar(this, binding.titleBar);
        updateCheckBoxImage();
    }

    @NonNull
    @Override
    public QuecLoginActivityRegisterBinding inflateBinding() {
        return QuecLoginActivityRegisterBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<RegisterViewModel> getViewModelClass() {
        return RegisterViewModel.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {//选择国家
                Country country = (Country) data.getSerializableExtra("country");
                if (country != null) {
                    setCurrentCountry(country);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the code panel is showing, back returns to account entry instead of closing the
        // screen.
        if (codeSent) {
            resetCodeInput();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting UI updates after the screen is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This view is hidden on every resume, so it never shows on this screen.
        binding.debugEntry.setVisibility(View.GONE);
    }

    /**
     * Each observer forwards to a handler. toast leads to showToast, accountCheckResult to
     * onDialogTypeChanged, requestResult to onVerified and success to onCodeSentChanged.
     */
    @Override
    public void observeData() {
        //监听提示消息
        viewModel.toast.observe(this, toastModel -> onToast(toastModel));
        //账号是否存在的回调
        viewModel.accountCheckResult.observe(this, result -> onDialogTypeChanged(result));
        //校验验证码的结果回调
        viewModel.requestResult.observe(this, verified -> onVerified(verified));
        //监听发送状态
        viewModel.success.observe(this, success -> onCodeSentChanged(success));
    }

    @Override
    public void initData() {
        // Listeners are bound before the country is loaded; initCountry then sets the initial
        // label and country code.
        bindListeners();
        initCountry();
    }
}
