/*
 * Entry screen for cancelling the account: it shows a notice built from today's date, then runs a
 * ten-second countdown on the continue button before enabling it. A Timer thread posts one message
 * per second to a main-thread Handler, which decrements remainingMillis and relabels the button;
 * at zero it enables the button and cancels the timer. The title-bar right action and the continue
 * button both open a confirm dialog, passing 1 and 2 respectively. Confirming starts
 * CancelAccountOperationActivity with that value as the isSevenDay extra.
 */
package com.galrenex.business.personal.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.business.personal.center.R;
import com.galrenex.business.personal.center.databinding.QuecPersonalCenterCancelAccountEntryBinding;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import listener.ViewClickListener;

import java.util.Timer;
import java.util.TimerTask;

import dialog.ConfirmDialog;
import util.ActivityHelper;
import util.DateUtil;

public class CancelAccountEntryActivity extends QuecBaseVMActivity<QuecPersonalCenterCancelAccountEntryBinding, QuecBaseViewModel> {
    private ConfirmDialog logoutDialog;
    private Timer countdownTimer;
    private TimerTask countdownTask;

    /**
     * Countdown in milliseconds, lowered by 1000 per tick; the first tick fires at once, so the
     * 10s label set in initData changes to 9s straight away, and the tenth tick reaches 0.
     */
    int remainingMillis = 10000;

    int  defaultDays = 2;

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it runs
     * on the main thread's looper and may touch binding views, which the Timer thread must not.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            remainingMillis -= 1000;
            binding.btnGoon.setText(getResources().getString(R.string.quec_user_logout_goon) + remainingMillis / 1000 + "s");

            if (remainingMillis <= 0) {
                binding.btnGoon.setAlpha(1);
                binding.btnGoon.setEnabled(true);
                binding.btnGoon.setText(getResources().getString(R.string.quec_user_logout_goon));
                cancelTimers();
            }
        }
    };



    private void navigateToOperation(int isSevenDay) {
        logoutDialog.cancel();
        Intent intent = new Intent(CancelAccountEntryActivity.this, CancelAccountOperationActivity.class);
        intent.putExtra("isSevenDay", isSevenDay);
        startActivity(intent);
    }

    /**
     * Fields are nulled after cancelling so the call from the Handler at zero and the later one
     * from onDestroy do not act twice.
     */
    private void cancelTimers() {
        // Cancel and clear the TimerTask
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        // Cancel and clear the Timer
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void dismissDialog(){
        logoutDialog.dismiss();
    }

    private void onGoonClicked(View v){
        showLogoutDialog(1);
    }
    private void onCloseClicked(View v) {
        finish();
    }
    /**
     * 1 selects the continue subtitle and any other value the week subtitle; each call builds a
     * new dialog and replaces logoutDialog, which the cancel and confirm handlers then close.
     */
    private void showLogoutDialog(int isSevenDay) {
        logoutDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        if(isSevenDay==1){
            logoutDialog.setMessage(getResources().getString(R.string.quec_user_logout_toast_goon_subtitle));
        }else {
            logoutDialog.setMessage(getResources().getString(R.string.quec_user_logout_toast_week_subtitle));
        }
        int textColor = context.getResources().getColor(com.galrenex.ui.config.R.color.M4);
        logoutDialog.setTitle(context.getString(R.string.quec_user_logout_toast_title));
        logoutDialog.setColoredConfirmButton(context.getString(R.string.quec_user_logout_toast_btn_title), textColor, () -> navigateToOperation(isSevenDay));
        logoutDialog.setCancelButton(null, this::dismissDialog);
        logoutDialog.show();
    }

    @NonNull
    @Override
    public QuecPersonalCenterCancelAccountEntryBinding inflateBinding() {
        return QuecPersonalCenterCancelAccountEntryBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.titleBar.setBackListener(this::onCloseClicked).setRightListener(this::onGoonClicked).updateViews();
        binding.btnGoon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showLogoutDialog(2);
            }
        });

    }

    @Override
    public void initData() {
        // The date string is cut at fixed positions 0-4, 5-7 and 8-10 and parsed as year, month
        // and day, so it must have that layout; Chinese passes them as year, month, day and other
        // languages as month, day, year.
        String lang = ActivityHelper.getLanguage(context);
        if("zh".equals(lang)){
            binding.tvAttentionContent.setText(getString(R.string.quec_user_logout_attention_content_one, Integer.parseInt(DateUtil.getDateString().substring(0,4)),Integer.parseInt(DateUtil.getDateString().substring(5,7)),Integer.parseInt(DateUtil.getDateString().substring(8,10))));
        }else {
            binding.tvAttentionContent.setText(getString(R.string.quec_user_logout_attention_content_one, Integer.parseInt(DateUtil.getDateString().substring(5,7)),Integer.parseInt(DateUtil.getDateString().substring(8,10)),Integer.parseInt(DateUtil.getDateString().substring(0,4))));
        }
        binding.btnGoon.setText(getResources().getString(R.string.quec_user_logout_goon) + "10s");
        startCountdown();
    }

    /**
     * Schedules with zero delay and a 1000 ms period; each run only sends message 1, leaving all
     * view work to the Handler.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Send a message to the Handler to update the UI on the main thread
                countdownHandler.sendEmptyMessage(1);
            }
        };
        // 每隔1s发送一个消息
        countdownTimer.schedule(countdownTask, 0, 1000);
    }
    @Override
    protected void onDestroy() {
        // Stopping the timer and clearing queued messages keeps the Handler from updating views
        // after the activity is destroyed.
        cancelTimers();
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public void observeData() {
    }
    @NonNull
    @Override
    protected Class<QuecBaseViewModel> getViewModelClass() {
        return QuecBaseViewModel.class;
    }
}
