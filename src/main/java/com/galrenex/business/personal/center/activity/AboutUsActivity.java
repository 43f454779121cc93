/*
 * Shows the about page: contact phone, app version, open-source licenses, filing number, company
 * and an official-website entry, plus a log-upload action. initData wires the click listeners and,
 * only when a network is connected, asks the view model for app metadata and shows configured
 * defaults. observeData routes the metadata list to updateMetadata, which can replace the filing
 * number and website URL. Uploading a log runs through a confirm dialog, dismissal, an
 * asynchronous network check, then a hop to the UI thread that either uploads or shows an error
 * toast.
 */
package com.galrenex.business.personal.center.activity;

import log.upload.LogUploader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.toast.ToastUtils2;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.business.personal.center.R;
import com.galrenex.business.personal.center.databinding.QuecPersonalCenterAboutUsBinding;
import com.galrenex.business.personal.center.model.QuecAppMetaList;
import com.galrenex.business.personal.center.viewModel.QuecAboutUsViewModel;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.utils.NetworkUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import listener.ViewClickListener;
import network.NetworkChecker;
import dialog.ConfirmDialog;
import logging.Logger;

import java.util.List;

import util.ActivityHelper;
import util.AppVersionUtil;

public class AboutUsActivity extends QuecBaseVMActivity<QuecPersonalCenterAboutUsBinding, QuecAboutUsViewModel> {
    /**
     * Starts as the configured website and is replaced only by non-empty values in updateWebsite;
     * the website click listener reads it at tap time, so the latest value is the one opened.
     */
    private String officialWebsite = QuecOemAppConfig.business.getAppOfficialWebsite();

    /**
     * Recreated on each showConfirmDialog call; the confirm and cancel handlers dismiss whichever
     * dialog was created last.
     */
    ConfirmDialog confirmDialog = null;

    private void showConfirmDialog() {
        confirmDialog = new ConfirmDialog(this, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        String content = getResources().getString(R.string.quec_uploadfile_desp);
        confirmDialog.setStyledMessage(content, 16, context.getResources().getColor(com.galrenex.ui.config.R.color.W1), true);

        confirmDialog.setConfirmButton(null, this::onConfirmClicked);
        confirmDialog.setCancelButton(null, this::onCancelClicked);
        confirmDialog.show();
        confirmDialog.setType(1);
    }

    private void onNetworkChecked(boolean isOK){
        if (isOK) {
            LogUploader.INSTANCE.upload(context, 0L,true);
        } else {
            ToastUtils2.showToast(getResources().getString(R.string.quec_error_code_default));
        }
    }

    /**
     * The thread the network callback runs on is not fixed here, so the result is moved to the UI
     * thread before the toast or upload runs.
     */
    private void postNetworkResult(boolean isOK){
        ThreadUtils.runOnUiThread(() -> onNetworkChecked(isOK));
    }

    /**
     * The dialog is dismissed before the network check starts, so it is already gone when the
     * toast or upload happens.
     */
    private void dismissAndCheckNetwork(){
        confirmDialog.dismiss();
        // 获取当前网络状态
        NetworkUtil.getCurrentNetworkStatus(isOK -> postNetworkResult(isOK), this);
    }

    private void onConfirmClicked(){
        dismissAndCheckNetwork();
    }

    private void onCancelClicked() {
        confirmDialog.dismiss();
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Matches each entry's field name against the view model's filing-number and website keys;
     * other entries are ignored, an empty list changes nothing, and if a key repeats, the last
     * matching entry wins.
     */
    private void updateMetadata(List<QuecAppMetaList> metadatas) {
        for (QuecAppMetaList metadata: metadatas) {
            if (TextUtils.equals(metadata.getMetadataFieldName(), viewModel.getFilingNumberKey())) {
                binding.tvFilingNumber.setText(metadata.getMetadataValue());
            } else if (TextUtils.equals(metadata.getMetadataFieldName(), viewModel.getWebsiteKey())) {
                updateWebsite(metadata.getMetadataValue());
            }
        }
    }

    @NonNull
    @Override
    public QuecPersonalCenterAboutUsBinding inflateBinding() {
        return QuecPersonalCenterAboutUsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    /**
     * 拨打电话
     */
    public void dialPhone(String uri){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent dialIntent= new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:"+uri));
        startActivity(dialIntent);
    }

    @NonNull
    @Override
    protected Class<QuecAboutUsViewModel> getViewModelClass() {
        return QuecAboutUsViewModel.class;
    }

    @Override
    public void observeData() {
        viewModel.getMetadataLiveData().observe(this, this::updateMetadata);
    }

    /**
     * Hides the entry first, then shows it only for a non-empty URL; a null or empty value leaves
     * the entry hidden and keeps the previous officialWebsite.
     */
    private void updateWebsite(String websiteUrl) {
        binding.websiteEntry.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(websiteUrl)) {
            officialWebsite = websiteUrl;
            binding.websiteEntry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        binding.titleBar.setBackListener(this::onBackClicked).updateViews();
         binding.uploadLog.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        showConfirmDialog();
                    }
                });

        binding.openPageItem.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ActivityHelper.openPage(AboutUsActivity.this);
            }
        });
        binding.tvTelPhone.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                //调用系统打电话的界面
                String telphone = QuecOemAppConfig.INSTANCE.getBusiness().getTelphone();
                Logger.d("AboutUsActivity", "tvTelPhone::callInfo=" +telphone);
                // A value containing @ is still shown in the text view, but tapping it does
                // nothing.
                if(!telphone.contains("@")){
                    dialPhone(telphone);
                }
            }
        });

        binding.tvContactUs.setText(getString(R.string.quec_user_aboutus_contactus) + ":");
        binding.tvTelPhone.setText(QuecOemAppConfig.INSTANCE.getBusiness().getTelphone());
        // App name and version name are joined with no separator.
        binding.tvVersion.setText(getString(R.string.app_name) + AppVersionUtil.getVersionName(this));

        binding.openLicense.setVisibility(View.VISIBLE);
        binding.openLicense.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startActivity(new Intent(context, QuecOpenLicenseActivity.class));
            }
        });
        // Hidden by default; when offline it stays hidden, no metadata is requested and the filing
        // number and company text are not set.
        binding.websiteEntry.setVisibility(View.GONE);
        if (NetworkChecker.INSTANCE.isConnected()) {
            viewModel.loadAppMeta();
            binding.tvFilingNumber.setText(QuecOemAppConfig.business.getAppFilingNumber());
            binding.tvCompany.setText(getString(R.string.quec_about_company) + getString(R.string.app_name));
            binding.websiteEntry.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    Uri uri = Uri.parse(officialWebsite);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            });
            // Shows the entry for the configured website right away; metadata arriving later
            // through updateMetadata can replace the URL or, with an empty value, hide the entry.
            updateWebsite(QuecOemAppConfig.business.getAppOfficialWebsite());
        }
    }

}
