/*
 * Shows up to three help entries, for the app, the family and automation, each backed by a string
 * resource that holds a URL. An entry is visible only when its string is longer than three
 * characters, and the family entry also needs home mode in the OEM business config. Tapping an
 * entry passes its URL and a blank title in a Bundle to NavigationRouter.WebPage. observeData and
 * initData do nothing here.
 */
package com.galrenex.business.personal.center.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.business.personal.center.R;
import com.galrenex.business.personal.center.databinding.QuecPersonalCenterActivityHelpDocBinding;
import com.galrenex.business.personal.center.viewModel.HelpDocViewModel;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import router.NavigationRouter;

/**
 * 帮助文档
 *
 */
public class HelpDocActivity extends QuecBaseVMActivity<QuecPersonalCenterActivityHelpDocBinding, HelpDocViewModel> {


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.titleBar.setBackListener(this::onBackClick).updateViews();
        String appHelper = getString(R.string.quec_business_app_helper);
        // A resource of "abc" hides the entry, while one of four or more characters shows it.
        binding.layoutAppHelper.setVisibility(!TextUtils.isEmpty(appHelper) && appHelper.length() > 3 ? View.VISIBLE : View.GONE);
        binding.layoutAppHelper.setOnClickListener(view -> openHelpDoc(appHelper, view));

        String familyHelper = getString(R.string.quec_business_family_helper);
        // Needs both a usable string and home mode; either one failing hides the entry.
        if (!TextUtils.isEmpty(familyHelper) && familyHelper.length() > 3
                && QuecOemAppConfig.INSTANCE.getBusiness().isHomeMode()) {
            binding.layoutFamilyHelper.setVisibility(View.VISIBLE);
        } else {
            binding.layoutFamilyHelper.setVisibility(View.GONE);
        }

        // The listener is set even when the entry is hidden, but a GONE view gets no taps.
        binding.layoutFamilyHelper.setOnClickListener(view -> openFamilyDoc(familyHelper, view));

        String automationHelper = getString(R.string.quec_business_automation_helper);
        binding.layoutAutomationHelper.setVisibility(!TextUtils.isEmpty(automationHelper) && automationHelper.length() > 3 ? View.VISIBLE : View.GONE);
        binding.layoutAutomationHelper.setOnClickListener(view -> openAutomationDoc(automationHelper, view));
    }

    private void openHelpDoc(String url, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The web page title is a single space, not an empty string.
        bundle.putString("webView_title", " ");
        NavigationRouter.WebPage.start(this, bundle);
    }

    private void openFamilyDoc(String url, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("webView_title", " ");
        NavigationRouter.WebPage.start(this, bundle);
    }

    private void openAutomationDoc(String url, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("webView_title", " ");
        NavigationRouter.WebPage.start(this, bundle);
    }

    @Override
    public void observeData() {

    }

    @Override
    public void initData() {

    }

    @NonNull
    @Override
    public QuecPersonalCenterActivityHelpDocBinding inflateBinding() {
        return QuecPersonalCenterActivityHelpDocBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<HelpDocViewModel> getViewModelClass() {
        return HelpDocViewModel.class;
    }

    /**
     * Back simply closes this screen.
     */
    private void onBackClick(View view) {
        finish();
    }
}
