/*
 * Runs the account-and-password login screen by binding its input fields, buttons and agreement
 * checkbox to a LoginViewModel and reacting to that view model's LiveData. Typed text flows into
 * the view model's account and password values, and those values decide whether the login button
 * is enabled. Pressing login picks password or code login from two things: whether phone login is
 * enabled and whether the account contains @. Results come back through observeData: a successful
 * login records the login type, stores isLogin and routes to the main screen, while toast models
 * become warnings, errors or dialogs. The one-key path reads the SIM state into a SimBean, posts
 * it to the view model and, through the same observer, either opens one-key login or shows the SIM
 * message. The chosen country lives in BluetoothTipPopup.CountryHolder; it is written after the
 * country picker returns and read again on every resume.
 */
package com.galrenex.business.login.ui;

import loginutils.BluetoothTipPopup;
import util.DeviceUtils;
import loginutils.LayoutUtils;
import loginutils.NetworkUtils;
import loginutils.StatusBarUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.BarUtils;
import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.basic.common.utils.SizeUtils;
import ui.toast.ToastUtils2;
import com.galrenex.business.login.R;
import com.galrenex.business.login.databinding.QuecLoginActivityLoginBinding;
import com.galrenex.business.login.model.Country;
import com.galrenex.business.login.model.SimBean;
import com.galrenex.business.login.model.ToastModel;
import com.galrenex.business.login.viewModel.LoginViewModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import dialog.ConfirmDialog;
import dialoghelper.Builder;
import listener.ViewClickListener;
import router.FragmentRouter;
import storage.KeyValueStore;
import logging.Logger;

/**
 * Uses the inherited binding and viewModel fields, whose concrete types are fixed by the generic
 * parameters and supplied through inflateBinding and getViewModelClass below.
 */
public class LoginActivity extends QuecBaseVMActivity<QuecLoginActivityLoginBinding, LoginViewModel> {
    /**
     * Dark-mode flag read once in onCreate and passed to the ToastUtils2 calls that take a theme
     * argument, so those toasts follow the theme in effect when the screen was created.
     */
    private boolean isDarkMode;

    /**
     * Builds the dialog shown for a type 5 toast carrying code 5579 (see showToastByType). The
     * continue button only closes the dialog, while the positive button closes it and opens
     * CodeLoginActivity.
     */
    private void showLastChanceDialog() {
        String sourceString = getResources().getString(R.string.quec_login_error_last_chance);
        SpannableString spannableString = new SpannableString(sourceString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.quec_login_go_login_color));
        // The span runs from index 16 up to, but not including, 18, so exactly two characters are
        // coloured; rewording the string resource changes which characters those are.
        spannableString.setSpan(colorSpan, 16, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ConfirmDialog dialog = new ConfirmDialog(this, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        dialog.setTitleText(getResources().getString(R.string.quec_reminder));
        dialog.setMessage(spannableString);
        dialog.setNegativeButton(getString(R.string.quec_smart_config_continue), getResources().getColor(com.galrenex.ui.config.R.color.W2), new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.quec_login_code), getResources().getColor(com.galrenex.ui.config.R.color.W1), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                startActivity(new Intent().setClass(LoginActivity.this, CodeLoginActivity.class));
            }
        });
        dialog.show();
        dialog.setType(1);
    }

    /**
     * Shows the unchecked agreement icon in its dark or light variant; it is used at startup and
     * when the box is unticked, while the ticked state uses a single theme-independent drawable.
     */
    private void updateCheckBoxIcon() {
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.agreeCheckBox.setImageResource(R.mipmap.quec_login_check_box_off_dark);
        } else {
            binding.agreeCheckBox.setImageResource(R.mipmap.quec_login_check_box_off);
        }
    }

    /**
     * Tracks whether the password is shown as plain text; it starts false to match the masked
     * field, and only the toggle listener changes it.
     */
    boolean passwordVisible = false;

    /**
     * Single-button notice for a type 5 toast carrying code 5147; its only button just dismisses
     * the dialog.
     */
    private void showPasswordLimitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        dialog.setTitleText(getResources().getString(R.string.quec_reminder));
        dialog.setMessage(getResources().getString(R.string.quec_login_password_times_limit));
        dialog.setPositiveButton(getResources().getString(R.string.quec_login_sure), getResources().getColor(com.galrenex.ui.config.R.color.W1), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setMode(8);
        dialog.setType(1);
    }

    /**
     * Only a true result acts here; a false result leaves the screen as it is, and any message for
     * the user reaches it through the toast model observer instead.
     */
    private void handleLoginResult(boolean success) {
        if (success) {
            // Accounts containing @ are tracked as email logins and all others as phone logins,
            // the same test onLoginClicked uses to choose the login method.
            if (viewModel.getAccount().getValue().contains("@")) {
                LoginTrack.Tracker.getInstance().trackEmailLogin();
            } else {
                LoginTrack.Tracker.getInstance().trackPhoneLogin();
            }
            ToastUtils2.showSuccessRes(R.string.quec_login_success, isDarkMode);
            KeyValueStore.getInstance().put("isLogin", true);
            Intent intent = new Intent();
            // CLEAR_TASK together with NEW_TASK starts the main activity in a fresh task, removing
            // this login screen and everything beneath it from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            FragmentRouter.getInstance().navigateWithIntent(LoginActivity.this, "QUEC_MAIN_MAIN_ACTIVITY", intent);
        }
    }

    private void clearPassword(View v) {
        binding.passwordEdit.setText("");
    }

    /**
     * Login click handler that returns at once when ClickUtils reports a fast repeat click on this
     * button id. With the agreement ticked and phone login enabled, an account containing @ uses
     * password login and any other account, such as 12345, uses code login. With phone login
     * disabled, password login is always used. Without the agreement ticked, a policy dialog is
     * shown instead, and its confirm callback runs agreePolicyAndLogin.
     */
    private void onLoginClicked(View it) {
        if (ClickUtils.isFastClick(binding.loginButton.getId())) return;
        if (viewModel.getAgreementChecked().getValue()) {
            if (DeviceUtils.isPhoneLoginEnabled()) {
                if (viewModel.getAccount().getValue().contains("@")) {
                    viewModel.loginByPassword();
                } else {
                    viewModel.loginByCode();
                }
            } else {
                viewModel.loginByPassword();
            }
        } else {
            Builder builder = new Builder(this);
            builder.setConfirmListener(() -> agreePolicyAndLogin());
            builder.show();
        }
    }

    /**
     * Applies a country picked in SelectCountryActivity by updating the label and the view model's
     * international code. It also saves the country in CountryHolder, so refreshCountryInfo, which
     * runs on every resume, shows this country rather than the previous one.
     */
    private void setCurrentCountry(Country country) {
        Logger.info("LoginActivity", "setCurrentCountry: " + country);
        // A null country is logged and then ignored, keeping the current selection.
        if (country == null) return;
        binding.countryText.setText(DeviceUtils.getCountryName(country));
        viewModel.getCountryCode().setValue(country.getInternationalCode());
        BluetoothTipPopup.CountryHolder.saveCountry(country);
    }

    private void clearAccount(View v) {
        binding.accountEdit.setText("");
    }

    /**
     * Turns the SIM state into a SimBean and posts it to the view model; the observer registered
     * in observeData then hands it to handleSimState. READY marks a SIM as present with empty
     * content and, when non-empty, stores the SIM's country ISO code. ABSENT stores the no-SIM
     * message, and every other state stores the SIM-status error message.
     */
    private void updateSimInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        SimBean simBean = new SimBean();
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String countryIso = telephonyManager.getSimCountryIso();
            simBean.setHasSIM(true);
            simBean.setContent("");
            if (!TextUtils.isEmpty(countryIso)) {
                simBean.setCountryIso(countryIso);
            }
        } else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            simBean.setHasSIM(false);
            simBean.setContent(getResources().getString(R.string.quec_login_no_sim));
        } else {
            simBean.setHasSIM(false);
            simBean.setContent(getResources().getString(R.string.quec_login_error_sim_status));
        }
        // setValue on the main thread delivers the bean to the active observer immediately, so the
        // one-key decision happens within this click.
        viewModel.getSimBean().setValue(simBean);
    }

    /**
     * Reads the saved country from CountryHolder and shows its name and international code. With
     * phone login enabled the country row is hidden; otherwise the welcome text becomes the
     * welcome string followed by the app name, and the country row is shown.
     */
    private void refreshCountryInfo() {
        Country country = BluetoothTipPopup.CountryHolder.getCountry();
        binding.countryText.setText(DeviceUtils.getCountryName(country));
        viewModel.getCountryCode().setValue(country.getInternationalCode());
        if (DeviceUtils.isPhoneLoginEnabled()) {
            binding.countryLayout.setVisibility(View.GONE);
        } else {
            binding.welcomeText.setText(String.format("%s%s", getString(R.string.quec_login_welcome), getString(com.galrenex.basic.ui.R.string.app_name)));
            binding.countryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirm callback of the policy dialog: it marks the agreement accepted, shows the ticked
     * icon, then logs in using the same routing as onLoginClicked, so any change to that routing
     * rule has to be made in both places.
     */
    private void agreePolicyAndLogin() {
        viewModel.getAgreementChecked().setValue(true);
        binding.agreeCheckBox.setImageResource(com.galrenex.basic.ui.R.drawable.quec_basic_ui_cb_on);
        if (DeviceUtils.isPhoneLoginEnabled()) {
            if (viewModel.getAccount().getValue().contains("@")) {
                viewModel.loginByPassword();
            } else {
                viewModel.loginByCode();
            }
        } else {
            viewModel.loginByPassword();
        }
    }

    /**
     * Colours the account field's underline W5 while the field has focus and W6 otherwise;
     * onPasswordFocusChanged does the same for the password field.
     */
    private void onAccountFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            binding.accountLine.setBackgroundColor(getResources().getColor(com.galrenex.ui.config.R.color.W5));
        } else {
            binding.accountLine.setBackgroundColor(getResources().getColor(com.galrenex.ui.config.R.color.W6));
        }
    }

    private void handleSimInfo(SimBean result) {
        handleSimState(result);
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            binding.passwordLine.setBackgroundColor(getResources().getColor(com.galrenex.ui.config.R.color.W5));
        } else {
            binding.passwordLine.setBackgroundColor(getResources().getColor(com.galrenex.ui.config.R.color.W6));
        }
    }

    /**
     * Wires every control on the screen; it is called once, from initData.
     */
    private void bindListeners() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.passwordToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between plain and masked text and swaps the eye icon to match the new
                // state.
                if (!passwordVisible) {
                    passwordVisible = true;
                    binding.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.passwordToggleButton.setBackgroundResource(R.mipmap.quec_login_display);
                } else {
                    passwordVisible = false;
                    binding.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.passwordToggleButton.setBackgroundResource(R.mipmap.quec_login_hide);
                }
                // Setting the selection to the text length keeps the cursor after the last
                // character once the transformation method has changed.
                int index = binding.passwordEdit.getText().toString().length();
                binding.passwordEdit.setSelection(index);
            }
        });

        binding.accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The account is trimmed before it reaches the view model, so an input of only
                // spaces counts as empty: the clear button hides and the login button stays
                // disabled.
                String account = s.toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    binding.clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearAccountButton.setVisibility(View.GONE);
                }
                viewModel.getAccount().setValue(account);
                updateLoginButtonState();
            }
        });
        binding.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password is stored untrimmed on every change, so spaces count towards the
                // six-character minimum checked in updateLoginButtonState.
                viewModel.getPassword().setValue(s.toString());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the visibility of the clear and eye buttons uses the trimmed text, so a
                // password of only spaces hides both buttons while still counting as typed for
                // login.
                String password = s.toString().trim();
                if (!TextUtils.isEmpty(password)) {
                    binding.clearPasswordButton.setVisibility(View.VISIBLE);
                    binding.passwordToggleButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearPasswordButton.setVisibility(View.GONE);
                    binding.passwordToggleButton.setVisibility(View.GONE);
                }
            }
        });
        binding.clearPasswordButton.setOnClickListener(v -> clearPassword(v));

        binding.clearAccountButton.setOnClickListener(v -> clearAccount(v));

        binding.passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            onPasswordFocusChanged(v, hasFocus);
        });

        binding.accountEdit.setOnFocusChangeListener((v, hasFocus) -> {
            onAccountFocusChanged(v, hasFocus);
        });

        binding.codeLoginButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startActivity(new Intent().setClass(LoginActivity.this, CodeLoginActivity.class));
            }
        });

        binding.forgetPasswordButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startActivity(new Intent().setClass(LoginActivity.this, RetrievePasswordActivity.class));
            }
        });

        binding.registerButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startActivity(new Intent().setClass(LoginActivity.this, RegisterActivity.class));
            }
        });

        binding.countryLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Request code 200 is matched in onActivityResult, which reads the chosen country
                // back from the result.
                startActivityForResult(new Intent().setClass(LoginActivity.this, SelectCountryActivity.class), 200);
            }
        });


        binding.loginButton.setOnClickListener(it -> onLoginClicked(it));
        binding.agreeCheckBox.setOnClickListener(it -> onAgreementCheckClicked(it));
        binding.oneKeyLoginButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The agreement and the network type are both checked before the SIM is read; only
                // network types other than 0 and 1 reach updateSimInfo.
                if (viewModel.getAgreementChecked().getValue()) {
                    // One-key login needs mobile data: 0 means no network, 1 means no cellular connection
                    if (NetworkUtils.getNetworkType(context) == 0) {
                        ToastUtils2.showToast(context, getString(R.string.quec_login_no_network));
                    } else if (NetworkUtils.getNetworkType(context) == 1) {
                        ToastUtils2.showToast(context, getString(R.string.quec_login_no_cellular_intenet));
                    } else {
                        updateSimInfo();
                    }
                } else {
                    ToastUtils2.showToast(context, getString(R.string.quec_login_selected));
                }
            }
        });
        // The code-login button is shown only when phone login is enabled, the same condition
        // onLoginClicked uses to choose between its login methods.
        if (!DeviceUtils.isPhoneLoginEnabled()) {
            binding.codeLoginButton.setVisibility(View.GONE);
        } else {
            binding.codeLoginButton.setVisibility(View.VISIBLE);
        }

    }

    private void onLoginResult(Boolean it) {
        handleLoginResult(it);
    }

    private void onToastReceived(ToastModel it) {
        showToastByType(it);
    }

    /**
     * Final step of the one-key path: when a SIM is present, the router opens the one-key login
     * screen with an empty bundle. Without a SIM, the SimBean's content (the no-SIM or SIM-status
     * message) is shown as a toast.
     */
    private void handleSimState(SimBean simBean) {
        if (simBean.isHasSIM()) {
            FragmentRouter.getInstance().navigate(this, "one_key_login_activity", new Bundle());
        } else {
            ToastUtils2.showToast(this, simBean.getContent());
        }
    }

    /**
     * Enables the login button at full opacity only when the account is non-empty and the password
     * has at least six characters; otherwise the button is disabled at 45% opacity. For example,
     * with an account entered, password 12345 keeps the button disabled and 123456 enables it.
     * Both text watchers call this method, so it sees the latest value of each field.
     */
    private void updateLoginButtonState() {
        if (!TextUtils.isEmpty(viewModel.getAccount().getValue())
                && !TextUtils.isEmpty(viewModel.getPassword().getValue())
                && viewModel.getPassword().getValue().length() >= 6) {
            binding.loginButton.setAlpha(1.0f);
            binding.loginButton.setEnabled(true);
        } else {
            binding.loginButton.setAlpha(0.45f);
            binding.loginButton.setEnabled(false);
        }
    }

    /**
     * Toggles the agreement, choosing the icon from the value before the flip. If the value is
     * true, the box is being unticked and the themed off icon is shown; if false, the box is being
     * ticked. The stored value is inverted last.
     */
    private void onAgreementCheckClicked(View it) {
        if (viewModel.getAgreementChecked().getValue()) {
            updateCheckBoxIcon();
        } else {
            binding.agreeCheckBox.setImageResource(com.galrenex.basic.ui.R.drawable.quec_basic_ui_cb_on);
        }
        viewModel.getAgreementChecked().setValue(!viewModel.getAgreementChecked().getValue());
    }

    /**
     * Maps a toast model to feedback: types 3 and 4 show fixed warnings. Type 5 shows a dialog for
     * codes 5579 and 5147, and otherwise shows the model's own message as an error. Any other type
     * shows nothing.
     */
    private void showToastByType(ToastModel toastModel) {
        if (toastModel.getType() == 3) {
            ToastUtils2.showWarningRes(R.string.quec_login_phone_error, isDarkMode);
        } else if (toastModel.getType() == 4) {
            ToastUtils2.showWarningRes(R.string.quec_login_email_error, isDarkMode);
        } else if (toastModel.getType() == 5) {
            if (toastModel.getCode() == 5579) {
                showLastChanceDialog();
            } else if (toastModel.getCode() == 5147) {
                showPasswordLimitDialog();
            } else {
                ToastUtils2.showErrorText(toastModel.getMsg(), isDarkMode);
            }
        }
    }


    /**
     * Chooses theme-specific back and header icons. The back button's visibility changes only when
     * the launching intent carries the one-key-login extra: true shows the button, false hides it,
     * and without the key the layout default stays. An int extra named type equal to 1 shows the
     * logout success toast.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        LayoutUtils.adjustLayout(LoginActivity.this, binding.topBar);
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.backButton.setImageResource(R.mipmap.quec_login_delete_white);
            binding.vectorIcon.setImageResource(R.mipmap.quec_login_vector_dark);
        } else {
            binding.backButton.setImageResource(R.mipmap.quec_login_delete_black);
            binding.vectorIcon.setImageResource(R.mipmap.quec_login_vector);
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("key_jump_is_from_one_key_login")) {
                    boolean isFromOneKeyLogin = bundle.getBoolean("key_jump_is_from_one_key_login");
                    if (isFromOneKeyLogin) {
                        binding.backButton.setVisibility(View.VISIBLE);
                    } else {
                        binding.backButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (getIntent().getIntExtra("type", 0) == 1) {
            ToastUtils2.showVerticalIcon(context.getString(R.string.quec_user_logout_toast_custom_success), com.galrenex.basic.ui.R.mipmap.quec_basic_ui_toast_success, isDarkMode);
        }
    }


    @NonNull
    @Override
    public QuecLoginActivityLoginBinding inflateBinding() {
        return QuecLoginActivityLoginBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<LoginViewModel> getViewModelClass() {
        return LoginViewModel.class;
    }

    /**
     * Only an OK result for request 200 is handled; the country extra is read as a Serializable
     * and applied only when present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            Country result = (Country) data.getSerializableExtra("country");
            if (result != null) {
                setCurrentCountry(result);
            }
        }
    }

    /**
     * Sizes the header for the transparent status bar: its height becomes the status bar height
     * plus 180dp, and the content's top margin grows by the status bar height so the content
     * starts below the bar. For example, with a 24px bar and a density of 3, the header is 24 +
     * 540 = 564px. The header background is a gradient from colour M1 at 0.12 alpha to B1 at 0.02
     * alpha.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDarkMode = QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance());
        int height = BarUtils.getStatusBarHeight();
        Logger.debug("LoginActivity--- height", height + "");
        int ll_height = height + SizeUtils.dp2px(180.0f);


        StatusBarUtils.setTransparent(getWindow());

        ViewGroup.LayoutParams layoutParams = binding.headerView.getLayoutParams();
        layoutParams.height = ll_height;
        binding.headerView.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        constraintLayoutParams.topMargin += height;
        binding.contentLayout.setLayoutParams(constraintLayoutParams);

        int colorStart = ContextCompat.getColor(this, com.galrenex.ui.config.R.color.M1);
        float startAlpha = 0.12f;
        int colorEnd = ContextCompat.getColor(this, com.galrenex.ui.config.R.color.B1);
        float endAlpha = 0.02f;


        Drawable drawable = DrawableHelper.ColorUtils.createGradient(colorStart, startAlpha, colorEnd, endAlpha);
        binding.headerView.setBackground(drawable);
    }

    /**
     * Refreshing on every resume keeps the label in step with the stored country, including after
     * the country picker, whose result onActivityResult applies before onResume runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCountryInfo();
    }

    /**
     * Connects the three view-model streams (login result, toast model and SIM info), each to its
     * handler above.
     */
    @Override
    public void observeData() {
        viewModel.getLoginResult().observe(this, it -> {
            onLoginResult(it);
        });

        viewModel.getToastModel().observe(this, it -> {
            onToastReceived(it);
        });

        viewModel.getSimBean().observe(LoginActivity.this, simBean -> handleSimInfo(simBean));
    }

    /**
     * Sets the initial unchecked icon first, then binds all listeners.
     */
    @Override
    public void initData() {
        updateCheckBoxIcon();
        bindListeners();
    }
}
