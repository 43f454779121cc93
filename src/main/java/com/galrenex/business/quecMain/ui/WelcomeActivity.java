/*
 * Entry screen that gates the app on privacy consent and then routes by login state. onCreate
 * calls checkAgreement, which either shows a modal privacy dialog or goes straight to
 * checkLoginAndNavigate; agreeing stores the consent flag first and then takes the same path.
 * checkLoginAndNavigate starts Sentry when enabled and opens MainActivity or a login screen, and
 * each of those routes ends with finish(). Persistent state lives under KeyValueStore keys, and a
 * static font scale is applied to both the base context and every getResources call.
 */
package com.galrenex.business.quecMain.ui;

import dialog.ConfirmDialog;

import support.LinkMovementHandler;
import support.SentryOptionsConfigurator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.CarrierUtils;
import com.galrenex.business.quecMain.R$string;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.utils.NetworkUtil;


import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import fontscale.FontScaleHelper;
import login.LoginRouter;
import log.upload.LogUploader;
import navigation.NavigationRouter;
import storage.KeyValueStore;
import logging.Logger;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Created in showPrivacyDialog and cleared in onDestroy; both click handlers dereference it,
     * and they are wired only to this dialog's buttons.
     */
    private ConfirmDialog privacyDialog;
    private String serviceUrl;
    private String privacyUrl;
    /**
     * Static, so one value is shared by all instances; attachBaseContext and getResources both
     * pass it to FontScaleHelper, starting from 1.0f.
     */
    static float fontScale = 1.0f;

    /**
     * Consent is stored before navigating so the next launch's checkAgreement skips the dialog;
     * checkLoginAndNavigate then finishes this activity on every branch.
     */
    private void onAgreeClicked() {
        privacyDialog.dismiss();
        saveAgreement();
        checkLoginAndNavigate();
    }

    /**
     * Nothing is stored, so checkAgreement shows the dialog again on the next launch.
     */
    private void onDisagreeClicked() {
        privacyDialog.dismiss();
        finish();
    }

    /**
     * Being static, it is passed in onCreate as the method reference
     * WelcomeActivity::setOnlineStatus; each reported status overwrites the isOnline key.
     */
    private static void setOnlineStatus(boolean isOnline) {
        KeyValueStore.getInstance()
                .put("isOnline", isOnline);
    }

    private void initSentry() {
        SentryAndroid.init(QuecBaseApp.getInstance(), SentryOptionsConfigurator.INSTANCE);
    }

    /**
     * One-key login is tried only when an app id or key is configured and the SIM is ready, the
     * carrier is Chinese and mobile data is on. Every other case opens login (LoginRouter). This screen
     * finishes either way.
     */
    private void navigateToLogin() {
        QuecOemAppConfig config=QuecOemAppConfig.INSTANCE;
        String onekeyLoginAppIdAndroid=config.getThirdPlatform().getOnekeyLoginAppIdAndroid();
        String onekeyLoginAppKeyAndroid=config.getThirdPlatform().getOnekeyLoginAppKeyAndroid();
        boolean isChineseCarrier = CarrierUtils.isChineseCarrier(this);
        if (!TextUtils.isEmpty(onekeyLoginAppIdAndroid) ||
                !TextUtils.isEmpty(onekeyLoginAppKeyAndroid)){
            // The || chain short-circuits: isDataEnabled and its reflection call run only when the
            // SIM is ready and the carrier is Chinese.
            if (!isSimReady() || !isChineseCarrier|| !isDataEnabled()){
                LoginRouter.getInstance().launchLogin(WelcomeActivity.this, new Bundle());
            } else {
                // 进入一键登录前清除登录信息并处理推送
                resetSessionAndPush(WelcomeActivity.this);
                // The login and family keys were just cleared by resetSessionAndPush, so the
                // one_key_login_activity route starts from a logged-out state.
                router.FragmentRouter.getInstance().navigate(
                        WelcomeActivity.this,
                        "one_key_login_activity", new Bundle()
                );
            }
        }else {
            LoginRouter.getInstance().launchLogin(WelcomeActivity.this, new Bundle());
        }
        finish();
    }

    private void showPrivacyDialog() {
        // content1 is a format string filled with the app name; the five pieces are concatenated
        // in order so each link text can later be located inside the whole.
        String content1 = getString(R$string.quec_warning_content1, getString(R$string.app_name));
        String service = getString(R$string.quec_login_user_privacy);
        String and = getString(R$string.quec_warning_and);
        String privacy = getString(R$string.quec_login_privacy);
        String content2 = getString(R$string.quec_warning_content2);

        String allText = content1 + service + and + privacy + content2;

        // 获取地址
        serviceUrl = status.NetworkStatusHolder.NetworkChecker.getServiceUrl(this); // 用户协议
        privacyUrl = status.NetworkStatusHolder.NetworkChecker.getPrivacyUrl(this); // 隐私政策

        privacyDialog = new ConfirmDialog(this);

        // 在Dialog中设置超链接
        SpannableString spannableStringBuilder = new SpannableString(allText);
        // indexOf takes the first occurrence, so the spans mark the earliest place each title
        // appears in the full text.
        int serviceStart = allText.indexOf(service);
        int privacyStart = allText.indexOf(privacy);


        serviceStart = serviceStart < 0 ? 0 : serviceStart;
        privacyStart = privacyStart < 0 ? 0 : privacyStart;

        // Example: a 4-character service title starting at index 20 gives the range 20 to 24, with
        // the end exclusive.
        int serviceEnd = serviceStart + service.length();
        int privacyEnd = privacyStart + privacy.length();

        URLSpan serviceSpan = NavigationRouter.INSTANCE.createUrlSpan(this, "SERVICE", null);
        URLSpan privacySpan = NavigationRouter.INSTANCE.createUrlSpan(this, "PRIVACY", null);
        spannableStringBuilder.setSpan(
                serviceSpan,
                serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(
                privacySpan,
                privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(com.galrenex.ui.config.R.color.M0)), serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(com.galrenex.ui.config.R.color.M0)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 构建 Dialog
        privacyDialog
                // 标题：重要提示
                .setTitleText(getString(R$string.quec_important_tip))
                // 内容：中间带有《用户协议》和《隐私政策》链接的全文
                .setContent(
                        spannableStringBuilder,
                        LinkMovementHandler.getInstance()
                )
                // 拒绝按钮
                .setNegativeButton(
                        getString(R$string.quec_disagree),
                        getResources().getColor(com.galrenex.ui.config.R.color.W3),
                        this::onDisagreeClicked
                )
                // 同意按钮
                .setPositiveButton(
                        getString(R$string.quec_agree),
                        this::onAgreeClicked
                );
        // 拦截返回键（禁用返回键）
        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returns true for both the press and the release of the back key, consuming it so the
            // dialog stays open; every other key returns false and keeps its normal handling.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 禁用返回键，不允许通过返回键关闭 Dialog
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });
        privacyDialog.show();
    }


    private void checkLoginAndNavigate() {
        // Both callers reach this only after consent is stored or already present, so Sentry is
        // never started before the user agrees.
        if (status.NetworkStatusHolder.NetworkChecker.isSentryEnabled()) {
            // 初始化异常捕获
            initSentry();
        }
        // A missing isLogin key reads as false and leads to the login path.
        Boolean isLogin = KeyValueStore.getInstance().get("isLogin", Boolean.FALSE);
        if (!isLogin) {
            navigateToLogin();
        } else {
            goToMain();
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so backing out of MainActivity does
        // not return here.
        finish();
    }

    private void checkAgreement() {
        // A missing key counts as not agreed, so a first launch always shows the dialog.
        Boolean hasAgree = KeyValueStore.getInstance().get("hasAgreeUserAgreement", Boolean.FALSE);
        if (!hasAgree) {
            showPrivacyDialog(); // 显示隐私政策
        } else {
            // 已经同意，直接检查登录状态并跳转
            checkLoginAndNavigate();
        }
    }
    // SIM卡状态判断
    private boolean isSimReady() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Ready means SIM_STATE_READY plus a non-empty SIM country code; if either fails,
        // navigateToLogin uses the regular login.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && !TextUtils.isEmpty(telephonyManager.getSimCountryIso());
    }

    private void saveAgreement() {
        // 保存同意状态
        KeyValueStore.getInstance().put("hasAgreeUserAgreement", Boolean.TRUE);
    }

    public void resetSessionAndPush(Context context){
        // Removing isLogin means a later checkLoginAndNavigate takes the login path; the family
        // keys are removed alongside it.
        KeyValueStore.getInstance().remove("familyModeEnabled");
        KeyValueStore.getInstance().remove("isLogin");
        KeyValueStore.getInstance().remove("familyId");
        KeyValueStore.getInstance().remove("familyRole");
        // The area must equal "china" exactly, case included, for domestic push registration; any
        // other value, null included, binds FCM instead.
        if("china".equals(QuecOemAppConfig.INSTANCE.getBasic().getArea())){
            domesticpush.DomesticPushManager.getInstance().register(context);
        }else{
            // If no token was stored, an empty string is passed to bindToken.
            String fcm_token=KeyValueStore.getInstance().get("fcm_token", "");
            fcmpush.FcmPushManager.getInstance().bindToken(context, fcm_token);
        }
    }

    /**
     * getDataEnabled is reached by reflection. A lookup or invoke failure is logged and returns
     * false, which sends navigateToLogin down the LoginRouter path.
     */
    public boolean isDataEnabled() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // 通过反射调用 getDataEnabled()
            Method getDataEnabledMethod = tm.getClass()
                    .getDeclaredMethod("getDataEnabled");
            if (getDataEnabledMethod != null) {
                return (Boolean) getDataEnabledMethod.invoke(tm);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger.log("WelcomeActivity", e.getMessage());
        }
        return false; // 默认情况下，假设数据未启用
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super means the base context already carries the scale when the
        // superclass attaches it.
        super.attachBaseContext(FontScaleHelper.wrapContext(newBase, fontScale));
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs on every call, so each resource lookup in this activity, including the colours in
        // showPrivacyDialog, goes through FontScaleHelper.applyFontScale.
        return FontScaleHelper.applyFontScale(this, resources, fontScale);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No content view is set; checkAgreement may call finish(), but onCreate still goes on to
        // request the network status and start the log upload.
        super.onCreate(savedInstanceState);
        // 检查是否已同意隐私政策
        checkAgreement();
        // 获取当前网络状态
        NetworkUtil.getCurrentNetworkStatus(WelcomeActivity::setOnlineStatus, this);
        LogUploader.INSTANCE.startUpload(WelcomeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still attached when the activity is destroyed is dismissed so its window does
        // not outlive the activity, and the field is cleared afterwards.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
    }

}
