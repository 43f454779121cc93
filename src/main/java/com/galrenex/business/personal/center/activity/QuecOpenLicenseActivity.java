/*
 * Shows the licence text. initData asks the view model to fetch it, and the text view follows the
 * LiveData returned by getLicenseContent2, so each new value replaces what is shown. The title
 * bar's back arrow only closes the screen.
 */
package com.galrenex.business.personal.center.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.business.personal.center.databinding.QuecPersonalCenterActivityOpenLicenseBinding;
import com.galrenex.business.personal.center.viewModel.OpenLicenseViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

/** The open-source licences of the app, from About us. */
public class QuecOpenLicenseActivity extends QuecBaseVMActivity<QuecPersonalCenterActivityOpenLicenseBinding, OpenLicenseViewModel> {

    @NonNull
    @Override
    public QuecPersonalCenterActivityOpenLicenseBinding inflateBinding() {
        return QuecPersonalCenterActivityOpenLicenseBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<OpenLicenseViewModel> getViewModelClass() {
        return OpenLicenseViewModel.class;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.titleBar.setBackListener(v -> finish()).updateViews();
    }

    @Override
    public void observeData() {
        // Each value, null included, is written straight to the text view, and null shows as empty
        // text.
        viewModel.getLicenseContent2().observe(this, text -> binding.tvLicense.setText(text));
    }

    @Override
    public void initData() {
        viewModel.fetchLicense();
    }
}
