/*
 * Shows the OTA upgrade screen for a single device. The activity binds its layout, passes the
 * launching intent to SingleUpGradeViewModel, and then reacts to the view model's LiveData streams
 * by switching panels, building the version text and driving the upgrade button. A tap on the
 * button opens a confirmation dialog that hands the upgrade to the view model. Status updates come
 * back through onUpgradeStatusChanged into updateUpgradeStatus, which maps numeric device states
 * to button styles and a percentage. The fields isUpgrading and isInProgress and the view model's
 * deviceStatus are the state these callbacks share.
 */
package com.galrenex.business.ota.upgrade.ui.single;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import click.SafeClickListener;
import com.galrenex.basic.common.utils.ColorUtil;
import com.galrenex.basic.common.utils.QuecSpanUtil;
import com.galrenex.basic.common.utils.SizeUtils;
import ui.toast.ToastUtils2;
import com.galrenex.business.ota.upgrade.R;
import com.galrenex.business.ota.upgrade.bean.DeviceResult;
import com.galrenex.business.ota.upgrade.databinding.QuecOtaUpgradeActivitySingleUpgradeBinding;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeStatusModel;
import dialog.ConfirmDialog;
import listener.ViewClickListener;
import logging.Logger;
import storage.KeyValueStore;
import ui.color.ColorStates;
import versiontext.VersionFormatter;

import java.util.List;

public class SingleUpGradeActivity extends QuecBaseVMActivity<QuecOtaUpgradeActivitySingleUpgradeBinding, SingleUpGradeViewModel> {
    /**
     * Tag passed to Logger by onAutoUpgradeChanged.
     */
    private final String logTag = "SingleUpGradeActivity";
    /**
     * Read in three places: to choose between refetching and showing the no-device panel, to pick
     * the period passed to startUpgrade (0 when set, 1 otherwise), and to build the argument of
     * setAutoUpgrading.
     */
    private boolean isUpgrading = false;  // 正在升级
    /**
     * Written by showOtaInfo and updateUpgradeStatus; it is true for status 1 and for every
     * progress status that is not 2, 3 or 5.
     */
    private boolean isInProgress = false;  // 设备正在升级中
    /**
     * Created lazily by showUpgradeDialog and then reused. dismissDialog and confirmUpgrade
     * dereference it, and both are reachable only through its own buttons.
     */
    private ConfirmDialog dialog;

    /**
     * 全部更新完成
     */
    private void showAllUpdated() {
        // Unlike showNoDeviceState, this also hides layoutNoDevice, the current version and the
        // plan header, name and footer, and it sets the empty text to the all-updated message.
        binding.layoutUpgradeInfo.setVisibility(View.GONE);
        binding.tvUpgradeInfo.setVisibility(View.GONE);
        binding.layoutUpgradeButton.setVisibility(View.GONE);
        binding.layoutNoDevice.setVisibility(View.GONE);
        binding.ivEmpty.setVisibility(View.VISIBLE);
        binding.tvEmpty.setText(R.string.quec_ota_all_updated);
        binding.tvEmpty.setVisibility(View.VISIBLE);
        binding.tvCurrentVersion.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.VISIBLE);
        binding.viewUpdateHeader.setVisibility(View.GONE);
        binding.tvPlanName.setVisibility(View.GONE);
        binding.viewUpdateFooter.setVisibility(View.GONE);
        // Chooses the same dark or light image pair that showNoDeviceState uses.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(this)) {
            binding.ivEmpty.setImageResource(R.mipmap.quec_ota_no_device_dark);
        } else {
            binding.ivEmpty.setImageResource(R.mipmap.quec_ota_no_device);
        }
    }

    /**
     * Reached from showOtaInfo on status 2. It falls back to the no-device panel unless
     * isUpgrading is set; otherwise it refetches with argument 1, where the retry and auto-upgrade
     * paths pass 0.
     */
    private void resumeOrStartUpgrade() {
        if (!isUpgrading){
            showNoDeviceState();
        }
        else {
           viewModel.fetchOtaInfo(1);
        }
    }

    /**
     * 设置按钮状态
     */
    private void setUpgradeButtonState(boolean success) {
        // Resets the bar first so a finished or failed run does not leave it partly filled.
        binding.progressUpgrade.setProgress(0);
        if (success){
            binding.layoutUpgradeButton.setClickable(true);
            // The button tap handler clears isNotFirstLoad, so after any tap the success state
            // shows the retry label instead of update.
            if (viewModel.isNotFirstLoad) {
                binding.tvUpgradeButton.setText(getString(R.string.quec_ota_update));
            } else {
                binding.tvUpgradeButton.setText(getString(com.galrenex.ui.config.R$string.quec_retry));
            }
            binding.layoutUpgradeButton.setBackgroundResource(R.drawable.quec_ota_upgrade_bg_button);
            binding.tvUpgradeButton.setTextColor(ColorUtil.getColor(com.galrenex.ui.config.R.color.M0));
        } else {
            // The failure style leaves the button unclickable, with a transparent background and
            // M4 text.
            binding.layoutUpgradeButton.setClickable(false);
            binding.tvUpgradeButton.setText(getString(com.galrenex.ui.config.R$string.quec_upgrade_fail));
            binding.layoutUpgradeButton.setBackgroundResource(R.drawable.quec_ota_upgrade_bg_transparent_button);
            binding.tvUpgradeButton.setTextColor(ColorUtil.getColor(com.galrenex.ui.config.R.color.M4));
        }
    }

    @Override
    @NonNull
    protected Class<SingleUpGradeViewModel> getViewModelClass() {
        return SingleUpGradeViewModel.class;
    }

    @Override
    @NonNull
    public QuecOtaUpgradeActivitySingleUpgradeBinding inflateBinding() {
        return QuecOtaUpgradeActivitySingleUpgradeBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onBackPressed() {
        // While the view model reports an upgradable state, back asks for confirmation: Exit
        // dismisses the dialog and finishes the activity, and Cancel only dismisses it. This local
        // dialog is separate from the dialog field.
        if (viewModel.isUpgradable()){
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(getString(R.string.quec_ota_exit_confirm));
            dialog.setContent(getString(R.string.quec_ota_exit_warning));
            dialog.setCancelButton(getString(com.galrenex.basic.ui.R.string.quec_cancel), dialog::dismiss);
            dialog.setConfirmButtonWithColor(getString(R.string.quec_ota_exit), getColor(com.galrenex.ui.config.R.color.M4), () -> {
                dialog.dismiss();
                this.finish();
            });
            dialog.show();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the title bar's back action through onBackPressed so it gets the same confirmation.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void initData() {

        binding.titleBar.setOnBackClickListener(this::onBackClicked)
                .build();
        // Hands the intent to the view model, which holds productPk, productDk and the other keys
        // used later.
        viewModel.handleIntent(getIntent());

        binding.progressUpgrade.setProgressTintList(ColorStates.defaultColorStateList());

        // Both layouts start hidden, although observeData still attaches a click handler to
        // layoutStartUpgrade.
        binding.layoutStartUpgrade.setVisibility(View.GONE);
        binding.layoutUpgradeOption.setVisibility(View.GONE);
    }

    /**
     * 观察者设置
     */
    @Override
    public void observeData() {
        // 设置点击事件
        binding.layoutUpgradeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Taps do nothing unless the view model marks the model as supported.
                if (viewModel.isSupportedModel) {
                    // Clearing this makes a later setUpgradeButtonState(true) show the retry
                    // label.
                    viewModel.isNotFirstLoad = false;
                    binding.layoutUpgradeButton.setBackgroundResource(R.drawable.quec_ota_upgrade_bg_button);
                    binding.tvUpgradeButton.setTextColor(ColorUtil.getColor(com.galrenex.ui.config.R.color.M1));

                    showUpgradeDialog();
                }
            }
        });

        binding.layoutStartUpgrade.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (viewModel.isSupportedModel) {
                    // The period is 0 when isUpgrading is set and 1 otherwise.
                    int upgrade_period = isUpgrading ? 0 : 1;
                    viewModel.startUpgrade(upgrade_period);
                }
            }
        });

        // Every stream is observed with this activity as the lifecycle owner, so callbacks only
        // arrive while it is active and stop once it is destroyed.
        viewModel.deviceListLiveData.observe(this, deviceResults -> {
            onDeviceResultsChanged(deviceResults);
        });

        viewModel.statusLiveData.observe(this, upgradeStatusModel -> {
            onUpgradeStatusChanged(upgradeStatusModel);
        });

        viewModel.upgradeResultLiveData.observe(this,isAutoUpgrade -> {
            onAutoUpgradeChanged(isAutoUpgrade);
        });

        viewModel.otaInfoLiveData.observe(this,otaInfo -> {
            onOtaInfoChanged(otaInfo);
        });

        viewModel.loadingLiveData.observe(this,isLoading -> {
            onUpgradeStarted(isLoading);
        });

        viewModel.upgradeNotNeededLiveData.observe(this,isNotNeeded -> {
            onUpgradeNotNeeded(isNotNeeded);
        });

        viewModel.noDataLiveData.observe(this,noData -> {
            onNoOtaAvailable(noData);
        });

        binding.layoutNetworkError.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Tapping the network error panel retries the fetch with argument 0.
                viewModel.fetchOtaInfo(0);
            }
        });

        viewModel.networkErrorLiveData.observe(this,isNetworkError -> {
            showLoading(isNetworkError);
        });

    }

    /**
     * True shows the error panel and hides the content; false does the reverse.
     */
    private void showLoading(Boolean isNetworkError) {
        binding.layoutNetworkError.setVisibility(isNetworkError ? View.VISIBLE : View.GONE);
        binding.layoutContent.setVisibility(isNetworkError ? View.GONE : View.VISIBLE);
    }

    private void onDeviceResultsChanged(List<DeviceResult> deviceResults) {
        // A null or empty list leaves the button untouched.
        if (deviceResults == null || deviceResults.size() == 0) {
            return;
        }
        for (DeviceResult result : deviceResults) {
            // TextUtils.equals treats two nulls as equal, so a result with null keys matches when
            // the view model's keys are also null. Any number of matches produce the same failed,
            // unclickable style.
            if (TextUtils.equals(result.getProductKey(), viewModel.productPk) && TextUtils.equals(result.getDeviceKey(), viewModel.productDk)) {
                binding.layoutUpgradeButton.setClickable(false);
                binding.layoutUpgradeButton.setBackgroundResource(R.drawable.quec_ota_upgrade_error_bg_button);
                binding.tvUpgradeButton.setTextColor(ColorUtil.getColor(com.galrenex.ui.config.R.color.M4));
                binding.tvUpgradeButton.setText(getString(R.string.quec_upgrade_fail));
            }
        }

    }

    private void onUpgradeStatusChanged(OtaUpgradeStatusModel statusModel) {
        int deviceStatus = statusModel.getDeviceStatus();
        // Progress is a fraction; updateUpgradeStatus scales it to a percentage.
        float progress = statusModel.getUpgradeProgress();
        updateUpgradeStatus(deviceStatus, progress); // 更新设备状态
    }

    private void onAutoUpgradeChanged(Boolean isAutoUpgrade) {
        Logger.log(logTag,"autoUpgradeLiveData = " + isAutoUpgrade);
        // On true it refetches and then passes the inverse of isUpgrading; on false it passes
        // false.
        if (isAutoUpgrade){
            viewModel.fetchOtaInfo(0);
            setAutoUpgrading(!isUpgrading);
        }else {
            setAutoUpgrading(false);
        }
    }

    private void setAutoUpgrading(boolean upgrading) {
    }

    private void onOtaInfoChanged(QuecOtaInfo otaInfo) {
        // Null info is ignored, so the previous screen content stays.
        if (otaInfo != null){
            showOtaInfo(otaInfo);
        }
    }

    private void showOtaInfo(QuecOtaInfo otaInfo) {
        // The plan name is hidden when it is null or empty.
        if (TextUtils.isEmpty(otaInfo.getPlanName())) {
            binding.tvPlanName.setVisibility(View.GONE);
        } else {
            binding.tvPlanName.setVisibility(View.VISIBLE);
            binding.tvPlanName.setText(otaInfo.getPlanName());
        }
        // Segments appended below are collected in spanUtil and completed by the create() call in
        // either branch at the end.
        QuecSpanUtil spanUtil = QuecSpanUtil.with(binding.tvUpgradeInfo);


        List<QuecOtaInfo.ComVer> versions = otaInfo.getComVerList();
        // The current-version line is formatted from the same list that builds the upgrade text.
        binding.tvCurrentVersion.setText(VersionFormatter.format(this, versions, true));

        boolean hasVersions = false;
        // Converts the T2_F dimension to whole pixels and uses it for every visible segment.
        int contentSize = (int) SizeUtils.getDimension(com.galrenex.ui.config.R.dimen.T2_F);
        if (versions != null && !versions.isEmpty()) {
            for (int i = 0; i < versions.size(); i++) {
                QuecOtaInfo.ComVer version = versions.get(i);
                String tVir = version.getTver();
                // Type 0 is labelled as the module and coloured W3; any other type gets the MCU
                // label with no colour set. For example, [module a, mcu b] gives "module: a", a
                // gap, "mcu: b" and then a gap.
                if (version.getComType() == 0) {
                    spanUtil.append(getString(R.string.quec_ota_module) + ": " + tVir)
                            .setForegroundColor(getColor(com.galrenex.ui.config.R.color.W3))
                            .setFontSizePx(contentSize);
                    // The module gap is added only between entries, while the MCU branch always
                    // adds one, even after the last entry.
                    if (i != versions.size() - 1) {
                        // The separator is drawn in white at size 5 and spaces the entries apart.
                        spanUtil.append("\n1\n")
                                .setForegroundColor(getColor(com.galrenex.basic.ui.R.color.white))
                                .setFontSize(5, true);
                    }
                } else {
                    spanUtil.append(getString(R.string.quec_ota_mcu) + ": " + tVir)
                            .setFontSizePx(contentSize)
                            .append("\n1\n")
                            .setForegroundColor(getColor(com.galrenex.basic.ui.R.color.white))
                            .setFontSize(5, true);
                }
                // Set for any entry; it decides whether the update line starts with a newline.
                hasVersions = true;
            }
        }
        String upgrade_version = otaInfo.getUpgradeVersionInfo();
        // Null, empty or the literal text "null" become an empty string, so the label never shows
        // "null".
        if (TextUtils.isEmpty(upgrade_version) || TextUtils.equals(upgrade_version, "null")) {
            upgrade_version = "";
        }
        if (hasVersions) {
            spanUtil.append("\n" + getString(R.string.quec_ota_update_title) + ": " + upgrade_version)
                    .setForegroundColor(getColor(com.galrenex.ui.config.R.color.W3))
                    .setFontSizePx(contentSize)
                    .create();
        } else {
            spanUtil.append(getString(R.string.quec_ota_update_title) + ": " + upgrade_version)
                    .setForegroundColor(getColor(com.galrenex.ui.config.R.color.W3))
                    .setFontSizePx(contentSize)
                    .create();
        }
        // 获取设备当前状态
        viewModel.deviceStatus = otaInfo.getDeviceStatus();

        // Defaults are false and 0 when the keys are absent. The button is hidden only when family
        // mode is on and familyRole is 3.
        Boolean isFamilyModeEnabled = KeyValueStore.getInstance().get("familyModeEnabled", false);
        int value = KeyValueStore.getInstance().get("familyRole", 0);
        if (isFamilyModeEnabled && value == 3) {
            binding.layoutUpgradeButton.setVisibility(View.GONE);
        } else {
            binding.layoutUpgradeButton.setVisibility(View.VISIBLE);
        }
        // Statuses 0 and 1 only set isInProgress. Status 2 goes through resumeOrStartUpgrade, 3
        // gives the success style and 5 the failure style. There is no default branch, so values
        // such as 4 leave the button as it was.
        switch (otaInfo.getDeviceStatus()) {
            case 0:
                isInProgress = false;
                break;
            case 1:
                isInProgress = true;
                break;
            case 2:
                isInProgress = false;
                resumeOrStartUpgrade();
                break;
            case 3:
                isInProgress = false;
                setUpgradeButtonState(true);
                break;
            case 5:
                isInProgress = false;
                setUpgradeButtonState(false);
                break;
        }
    }

    /**
     * 是否需要更新
     */
    private void onUpgradeNotNeeded(Boolean upgradeNotNeeded) {
        // Only true changes the screen.
        if (upgradeNotNeeded){
            showNoDeviceState();
        }
    }

    /**
     * 全部更新完成
     */
    private void onNoOtaAvailable(Boolean noOtaInfo) {
        // True shows the all-updated panel and a toast; false is ignored.
        if (noOtaInfo){
            showAllUpdated();
            ToastUtils2.showToast(getString(R.string.quec_no_ota_tip));
        }
    }

    private void onUpgradeStarted(Boolean isLoading) {
        // Each emission locks the button and shows 0% until status updates replace the label.
        binding.layoutUpgradeButton.setClickable(false);
        binding.tvUpgradeButton.setText("0%");
    }

    private void showUpgradeDialog() {
        // The content text is chosen from isOnline() only when the dialog is first built, so later
        // connectivity changes do not alter it.
        if (dialog == null) {
            dialog = new ConfirmDialog(this);
            dialog.setTitle(getString(R.string.quec_ota_warning));
            int tips = viewModel.isOnline() ? R.string.quec_ble_ota_start_toast : R.string.quec_ota_info;
            dialog.setContent(getString(tips))
                    .setCancelButton(getString(com.galrenex.basic.ui.R.string.quec_cancel), this::dismissDialog)
                    .setConfirmButton(getString(R.string.quec_ota_begin_update), this::confirmUpgrade);
        }
        // The check stops repeated taps from showing the dialog again while it is already open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    private void confirmUpgrade() {
        // The view model receives this activity for the confirmation step before the dialog is
        // dismissed.
        viewModel.showUpgradeConfirm(this);
        dialog.dismiss();
    }

    private void updateUpgradeStatus(int status, float progress) {
        viewModel.deviceStatus = status;
        // Locks the button before the switch, so only status 3 ends clickable, through
        // setUpgradeButtonState(true).
        if (binding.layoutUpgradeButton.isClickable()){
            binding.layoutUpgradeButton.setClickable(false);
        }
        switch (status){
            case 2:
                isInProgress = false;
                showNoDeviceState();
                break;
            case 3:
                isInProgress = false;
                setUpgradeButtonState(true);
                break;
            case 5:
                isInProgress = false;
                setUpgradeButtonState(false);
                break;
            default:
                isInProgress = true;
                // Truncates instead of rounding: progress 0.456 becomes 45.6 and then 45, so the
                // bar is set to 45 and the label to "45%". This branch covers every status other
                // than 2, 3 and 5.
                int temp = (int)(progress * 100);
                binding.progressUpgrade.setProgress(temp);
                binding.tvUpgradeButton.setText(temp + "%");
                break;
        }
    }

    /**
     * 没有设备的状态
     */
    private void showNoDeviceState() {
        // tvEmpty's text is not set here, so it keeps whatever was set before, for example the
        // all-updated message from showAllUpdated.
        binding.layoutUpgradeInfo.setVisibility(View.GONE);
        binding.tvUpgradeInfo.setVisibility(View.GONE);
        binding.layoutUpgradeButton.setVisibility(View.GONE);
        binding.layoutNoDevice.setVisibility(View.VISIBLE);
        binding.ivEmpty.setVisibility(View.VISIBLE);
        binding.tvEmpty.setVisibility(View.VISIBLE);
        binding.tvCurrentVersion.setVisibility(View.VISIBLE);
        binding.layoutEmpty.setVisibility(View.VISIBLE);
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(this)){
            binding.ivEmpty.setImageResource(R.mipmap.quec_ota_no_device_dark);
        }else {
            binding.ivEmpty.setImageResource(R.mipmap.quec_ota_no_device);
        }
    }
}
