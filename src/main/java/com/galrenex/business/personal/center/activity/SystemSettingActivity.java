/*
 * Settings screen with no data of its own. It uses the plain base view model, loads and observes
 * nothing, and only wires the back arrow and the cancel-account row, which opens
 * CancelAccountEntryActivity.
 */
package com.galrenex.business.personal.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.business.personal.center.databinding.QuecPersonalCenterActivitySystemSettingBinding;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import listener.ViewClickListener;

/** The settings of the me tab; the account's cancellation starts here. */
public class SystemSettingActivity extends QuecBaseVMActivity<QuecPersonalCenterActivitySystemSettingBinding, QuecBaseViewModel> {

    @NonNull
    @Override
    public QuecPersonalCenterActivitySystemSettingBinding inflateBinding() {
        return QuecPersonalCenterActivitySystemSettingBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<QuecBaseViewModel> getViewModelClass() {
        return QuecBaseViewModel.class;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.titleBar.setBackListener(v -> finish()).updateViews();
        binding.layoutCancelAccount.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Nothing is passed to the entry screen, and this screen stays on the back stack
                // beneath it.
                startActivity(new Intent(context, CancelAccountEntryActivity.class));
            }
        });
    }

    @Override
    public void observeData() {
    }

    @Override
    public void initData() {
    }
}
