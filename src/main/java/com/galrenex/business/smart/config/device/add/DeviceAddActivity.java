/*
 * Completes adding or binding a device. It reads identifiers and an add mode from the launching
 * intent's extras, shows the matching code and a name field, and on confirm calls one of five
 * view-model operations chosen by that mode. The view model reports the outcome through
 * messageLiveData. handleBindResult turns that outcome into a toast, an AddDeviceEvent and
 * navigation, or into an error dialog that offers a rescan. groupNameLiveData fills the locked
 * name field for shared groups. On destroy, an OpenPanelEvent may be posted, depending on the view
 * model's loading flag and device list.
 */
package com.galrenex.business.smart.config.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.toast.ToastUtils2;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.api.AddDeviceEvent;
import com.galrenex.business.smart.config.api.OpenPanelEvent;
import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityDeviceAddBinding;
import com.galrenex.business.smart.config.device.bean.MessageBean;
import com.galrenex.business.smart.config.device.edit.EditDeviceActivity;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import app.pairing.ui.ActivityHelper;
import app.pairing.ui.SoftInputHelper;

import listener.ViewClickListener;

import router.FragmentRouter;
import storage.KeyValueStore;
import dialog.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import logging.Logger;
import scan.ScanNavigator;

import java.io.Serializable;
import java.util.Locale;

public class DeviceAddActivity extends QuecBaseVMActivity<QuecSmartConfigActivityDeviceAddBinding, DeviceAddViewModel> {

    private String productKey;
    private String authCode;
    private String deviceKey;
    private String serialNumber;
    private String password;
    private String shareCode;
    private String mac;
    /**
     * Add mode that selects the label, the scan icon and the bind call. applyIntent overwrites it
     * from "add_device_type", which reads 0 when the key is absent; values outside 0 to 4 leave
     * the confirm click doing nothing.
     */
    private int addDeviceType = 0;

    @Override
    public void initView(@Nullable final Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // viewModel.loading is true only in home mode with the stored "familyModeEnabled" flag
        // set. It later decides between EditDeviceActivity and the main screen after an SN bind,
        // and it blocks the OpenPanelEvent on destroy.
        if (QuecOemAppConfig.INSTANCE.getBusiness().isHomeMode()) {
            final boolean enableFamily = KeyValueStore.getInstance().get("familyModeEnabled", Boolean.FALSE);
            viewModel.loading = enableFamily;
        } else {
            viewModel.loading = false;
        }

        if (QuecDarkModeUtil.INSTANCE.isDarkMode(this)) {
            binding.titleBar.setLeftIcon(R.mipmap.quec_back_arrow_dark);
            binding.ivScan.setImageResource(R.mipmap.quec_smart_config_scan_dark);
        } else {
            binding.titleBar.setLeftIcon(R.mipmap.quec_back_arrow);
            binding.ivScan.setImageResource(R.mipmap.quec_smart_config_scan);
        }

        binding.titleBar.setBackListener(this::onBackClicked).updateViews();

        ActivityHelper.init(this);

        binding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button's alpha changes, dropping to 0.45 when the field is empty; the
                // click listener stays active, so a blank trimmed name still reaches the view
                // model.
                if (s.length() >= 1) {
                    binding.btnConfirm.setAlpha(1f);
                } else {
                    binding.btnConfirm.setAlpha(0.45f);
                }
            }
        });

        binding.btnConfirm.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                SoftInputHelper.hideSoftInput(DeviceAddActivity.this, binding.etName);
                String code = binding.etName.getText().toString().trim();
                // Mode 2 ignores the typed name and sends the auth code and password. Mode 3
                // passes the share code before the name. Mode 0 passes the extra constant 2 with
                // the name and keys.
                switch (addDeviceType) {
                    case 0:
                        viewModel.addDeviceByCode(code, productKey, deviceKey, authCode, 2);
                        break;
                    case 2:
                        viewModel.addDevice(authCode, productKey, deviceKey, password);
                        break;
                    case 1:
                        viewModel.bindDeviceBySn(code, productKey, serialNumber);
                        break;
                    case 3:
                        viewModel.bindDeviceByKey(shareCode, code);
                        break;
                    case 4:
                        viewModel.bindDevice(code, serialNumber);
                        break;
                }
            }
        });

        binding.ivScan.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ScanNavigator.getInstance().openScan(context, null, null);
            }
        });

        String language = Locale.getDefault().getLanguage();
        // Locale.getLanguage returns a lower-case ISO code, so only Chinese, English and German
        // get 14sp labels and input; every other language drops to 8sp.
        if (TextUtils.equals(language, "zh") || TextUtils.equals(language, "en") || TextUtils.equals(language, "de")) {
            binding.tvCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            binding.tvCodeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            binding.tvNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            binding.etName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            binding.tvCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            binding.tvCodeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            binding.tvNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            binding.etName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
    }

    @NonNull
    @Override
    protected Class<DeviceAddViewModel> getViewModelClass() {
        return DeviceAddViewModel.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the OpenPanelEvent is posted while the screen is already
        // being torn down; it reads only view-model state.
        notifyOpenPanelIfSingle();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Reuses applyIntent so a relaunch with new extras refreshes the fields. Without extras,
        // the previous values and mode are kept, but the label, scan icon and name field branches
        // still run again.
        applyIntent(newIntent);
    }

    @Override
    public void observeData() {
        // Bind results drive navigation or error dialogs, and group names go straight into the
        // name field; both observers are tied to this activity's lifecycle.
        viewModel.messageLiveData.observe(this, this::handleBindResult);
        viewModel.groupNameLiveData.observe(this, this::setInputText);
    }

    @NonNull
    @Override
    public QuecSmartConfigActivityDeviceAddBinding inflateBinding() {
        return QuecSmartConfigActivityDeviceAddBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData() {
        final Intent intent = getIntent();
        applyIntent(intent);
    }

    /**
     * Every key is read unconditionally, so missing keys become null strings and a missing mode
     * becomes 0. The code value is first set to the device key and later replaced for modes 0, 1,
     * 3 and 4, so only mode 2 keeps showing it.
     */
    private void applyIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            productKey = bundle.getString("pk");
            authCode = bundle.getString("authCode");
            deviceKey = bundle.getString("dk");
            serialNumber = bundle.getString("sn");
            password = bundle.getString("pwd");
            mac = bundle.getString("mac");
            shareCode = bundle.getString("share_code");
            addDeviceType = bundle.getInt("add_device_type");
            binding.tvCodeValue.setText(deviceKey);
        }
        if (addDeviceType == 0) {
            binding.tvCodeLabel.setText(R.string.quec_mac);
            binding.tvCodeValue.setText(mac);
            binding.ivScan.setVisibility(View.GONE);
        } else if (addDeviceType == 1) {
            binding.tvCodeLabel.setText(R.string.quec_sn);
            binding.tvCodeValue.setText(serialNumber);
            binding.ivScan.setVisibility(View.VISIBLE);
            // Mode 1 loads product devices for this product key; the result sets the view-model
            // devices used after binding and on destroy.
            viewModel.loadProductDevice(productKey);
        } else if (addDeviceType == 4) {
            binding.tvCodeLabel.setText(R.string.quec_sn);
            binding.tvCodeValue.setText(serialNumber);
            binding.ivScan.setVisibility(View.VISIBLE);
            // Mode 4 loads product devices with an empty string rather than productKey.
            viewModel.loadProductDevice("");
        } else if (addDeviceType == 3) { // Add share device.
            binding.tvCodeLabel.setText(R.string.quec_sn);
            binding.tvCodeValue.setText(shareCode);
            binding.ivScan.setVisibility(View.VISIBLE);
        }

        // A share code starting with "share_gd_" switches to group mode. The title changes, the
        // name field is locked to one ellipsized line, and loadGroupName fills it through
        // groupNameLiveData. Any other case re-enables and clears the field, so a new intent
        // discards typed text.
        if (!TextUtils.isEmpty(shareCode) && shareCode.startsWith("share_gd_")) {
            // Shared group: the name is shown but cannot be edited.
            binding.titleBar.setCenterText(getString(R.string.quec_share_group_add_group)).updateViews();
            binding.etName.setEnabled(false);
            binding.etName.setSingleLine(true);
            binding.etName.setEllipsize(TextUtils.TruncateAt.END);
            viewModel.loadGroupName(shareCode);
        } else {
            binding.etName.setEnabled(true);
            binding.etName.setText("");
        }
    }

    private void setInputText(String text) {
        binding.etName.setText(text);
    }

    private void notifyOpenPanelIfSingle() {
        // Only fires when loading is false, the business config uses the home list, and the view
        // model holds exactly one device. The event then carries that device's product and device
        // keys.
        if (!viewModel.loading) {
            if (QuecOemAppConfig.INSTANCE.getBusiness().isHomeList() && viewModel.devices != null && viewModel.devices.size() == 1) {
                Logger.log("DeviceAddActivity", "notifyDeviceListOpenPanel");
                final DeviceBean deviceBean = viewModel.devices.get(0);
                OpenPanelEvent e = new OpenPanelEvent(deviceBean.getProductKey(), deviceBean.getDeviceKey());
                EventBus.getDefault().post(e);
            }
        }
    }

    private void showErrorDialog(String errorMsg) {
        // The dialog offers a rescan button and a cancel button; both dismiss it and finish this
        // screen.
        final ConfirmDialog dialog = new ConfirmDialog(this, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        dialog.setTitleText(getString(R.string.quec_reminder));
        dialog.setMessage(errorMsg);
        dialog.setPositiveButton(getString(R.string.quec_device_rescan), () -> rescanDevice(dialog));
        dialog.setNegativeButton(getString(R.string.quec_cancel), getColor(com.galrenex.ui.config.R.color.W4), () -> dismissAndFinish(dialog));
        dialog.show();
    }

    private void rescanDevice(ConfirmDialog dialog) {
        dialog.dismiss();
        // Finishes before opening the scanner, so the scan screen replaces this one instead of
        // stacking above it.
        finish();
        ScanNavigator.getInstance().openScan(this, null, null);
    }

    private void dismissAndFinish(ConfirmDialog dialog) {
        dialog.dismiss();
        finish();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void handleBindResult(MessageBean messageBean) {
        // A null message is ignored, so no toast, event or dialog is shown.
        if (messageBean == null) return;
        // Code 200 is success. It posts AddDeviceEvent with the keys returned in the message, not
        // the intent's keys, and then always navigates and finishes.
        if (messageBean.getCode() == 200) {
            ToastUtils2.showToast(context, R.string.quec_device_bind_success);
            AddDeviceEvent addDeviceEvent = new AddDeviceEvent(messageBean.getProductKey(), messageBean.getDeviceKey());
            EventBus.getDefault().post(addDeviceEvent);
            // Only SN modes 1 and 4 with loading true open EditDeviceActivity, passing room id,
            // family id and the device list. Every other success goes to the main activity route.
            if (addDeviceType == 1 || addDeviceType == 4) {
                if (viewModel.loading) {
                    final Intent intent = new Intent();
                    intent.setClass(context, EditDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("search_zoom_id", viewModel.roomId);
                    bundle.putString("familyId", viewModel.familyId);
                    bundle.putSerializable("data", (Serializable) viewModel.devices);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    FragmentRouter.getInstance().navigate(context, "QUEC_MAIN_MAIN_ACTIVITY", new Bundle());
                }
            } else {
                FragmentRouter.getInstance().navigate(context, "QUEC_MAIN_MAIN_ACTIVITY", new Bundle());
            }
            // Finishing after starting the next screen removes this form from the back stack in
            // both branches.
            finish();
        } else if (messageBean.getCode() == 5461) {
            showErrorDialog(getString(R.string.quec_device_bind_timeout));
        } else if (messageBean.getCode() == 50009 || messageBean.getCode() == 5049) {
            showErrorDialog(getString(com.galrenex.sdk.mvvm.R$string.quec_error_code_5049));
        } else if (messageBean.getCode() == 5864) {
            showErrorDialog(getString(com.galrenex.sdk.mvvm.R$string.quec_error_code_5864));
        } else {
            showErrorDialog(viewModel.getErrorMessage(messageBean.getCode(), messageBean.getMsg()));
        }
    }
}
