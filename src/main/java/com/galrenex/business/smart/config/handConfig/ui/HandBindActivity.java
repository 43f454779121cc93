/*
 * Runs the manual pairing screen. It copies the Wi-Fi credentials, product key and pairing mode
 * from the launching intent into HandBindViewModel and starts a device search on every resume. It
 * then reacts to four LiveData streams from the view model. A pairing result either saves the
 * Wi-Fi entry for a new device and moves on to EditDeviceActivity, or switches to an empty-state
 * layout with a retry or back button. A search that ends with no devices shows the empty state and
 * a timeout dialog. The Bluetooth and location tip popups and the broadcast receiver are created
 * in initData, and the handlers that show them expect that to have happened.
 */
package com.galrenex.business.smart.config.handConfig.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecResult;
import ui.toast.ToastUtils2;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.broadcast.BluetoothReceiver;
import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityHandBindBinding;
import com.galrenex.business.smart.config.device.bean.SsidBean;
import com.galrenex.business.smart.config.device.edit.EditDeviceActivity;
import com.galrenex.business.smart.config.handConfig.viewModel.HandBindViewModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import app.pairing.ui.DeviceListConverter;
import app.pairing.ui.ErrorDialogHelper;
import app.pairing.ui.EnvChecker;
import wifi.WifiDataDialog;

import java.io.Serializable;

import popup.BluetoothTipPopup;
import popup.LocationTipPopup;
import dialog.ConfirmDialog;
import model.PairingItem;
import click.SafeClickListener;
import bluetooth.OnBleChangeStateListener;
import logging.Logger;
import storage.KeyValueStore;

public class HandBindActivity extends QuecBaseVMActivity<QuecSmartConfigActivityHandBindBinding, HandBindViewModel> {
    /**
     * Starts as the intent values and is replaced when the user picks a network in the Wi-Fi
     * dialog. It is kept in step with viewModel.deviceSsid and devicePassword, and saved as an
     * SsidBean after a new device pairs.
     */
    private String wifiSsid;
    private String wifiPassword;
    /**
     * Read from KeyValueStore with "" as the default and forwarded to EditDeviceActivity.
     */
    private String familyId;
    private String roomId;


    /**
     * Rebuilt each time a search ends empty, so cancel and retry act on the most recent instance.
     */
    private ConfirmDialog timeoutDialog;
    /**
     * Built lazily on the first back press and reused after that.
     */
    private ConfirmDialog exitDialog;
    private BluetoothReceiver bluetoothReceiver = null;
    private BluetoothTipPopup bluetoothDialog; //蓝牙提示框
    private LocationTipPopup locationDialog; //定位提示框


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //1. 检测当前是否深色模式
        if(QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())){
            // The dark and light variants are chosen once, when the view is set up.
            binding.titleBar.setLeftIcon(R.mipmap.quec_back_arrow_dark);
            binding.emptyImage.setImageResource(R.mipmap.quec_scene_empty_list_dark);
        }else{
            binding.titleBar.setLeftIcon(R.mipmap.quec_back_arrow);
            binding.emptyImage.setImageResource(R.mipmap.quec_smart_config_bind_fail_empty);
        }
        // The title-bar back arrow goes through onBackPressed, so it also asks for confirmation
        // instead of closing the screen.
        binding.titleBar.setBackListener(this::onBackClicked)
                .updateViews();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    //onBackPressed() 方法 1. 弹出提示框
    @Override
    public void onBackPressed() {
        //2. 弹出提示框
        if (exitDialog == null) {
            // Back never closes the screen directly. Confirming exits to HandConfigActivity. The
            // button colour (M4 in dark mode, M2 otherwise) is fixed when the dialog is first
            // built.
            exitDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
            exitDialog.setTitle(getString(R.string.quec_exit_tip_title));
            exitDialog.setMessage(getString(R.string.quec_smart_config_quit_tip));
            int positiveColor = QuecDarkModeUtil.INSTANCE.isDarkMode(this) ? com.galrenex.ui.config.R.color.M4 : com.galrenex.ui.config.R.color.M2;
            exitDialog.setPositiveButton(getString(R.string.quec_exit), context.getColor(positiveColor), this::onExitConfirmed);
            exitDialog.setNegativeButton(getString(R.string.quec_cancel), this::dismissExitDialog);
        }
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the search and unregisters the receiver that initData registered.
        viewModel.stopSearch();
        unregisterReceiver(bluetoothReceiver);
    }


    @Override
    protected void onResume() {
        // The search restarts on every resume, including when the user returns from system
        // settings or permission screens.
        super.onResume();
        Logger.i("*****************开启手动配网***********111****");
        //1. 开始搜索设备
        startDeviceSearch();
    }

    @Override
    @NonNull
    protected Class<HandBindViewModel> getViewModelClass() {
        return HandBindViewModel.class;
    }

    @NonNull
    @Override
    public QuecSmartConfigActivityHandBindBinding inflateBinding() {
        return QuecSmartConfigActivityHandBindBinding.inflate(getLayoutInflater());
    }

    @Override
    public void observeData() {
        // pairingFailedLiveData toggles the Bluetooth popup and pairingCompletedLiveData toggles
        // the location popup. Every handler ignores null values.
        viewModel.scannedDeviceLiveData.observe(this, this::onPairResult);
        viewModel.searchFinishedLiveData.observe(this, this::onEmptyListState);
        viewModel.pairingFailedLiveData.observe(this, this::onBluetoothDialogState);
        viewModel.pairingCompletedLiveData.observe(this, this::onLocationDialogState);
    }

    @Override
    public void initData() {
        // Extras are read first so the view model holds the credentials and product key before any
        // search starts.
        readIntentExtras();
        familyId = KeyValueStore.getInstance().getString("familyId", "");
        roomId = KeyValueStore.getInstance().getString("room_id", "");

        //1. 初始化蓝牙提示框
        initBluetoothDialog();
        //2. 初始化定位提示框
        initLocationDialog();
        //3. 注册蓝牙广播
        registerBleReceiver();
    }

    private void readIntentExtras() {
        wifiSsid = getIntent().getStringExtra("WIFI_SSID_KEY");
        wifiPassword = getIntent().getStringExtra("WIFI_PWD_KEY");
        viewModel.productKey = getIntent().getStringExtra("PRODUCT_KEY_KEY");
        viewModel.deviceSsid = wifiSsid;
        viewModel.devicePassword = wifiPassword;
        // The pairing mode defaults to 1 when the intent carries no NET_WAY_KEY.
        viewModel.pairingMode = getIntent().getIntExtra("NET_WAY_KEY", 1);
    }

    private void setBluetoothDialogVisible(boolean visible) {
        // The isShowing checks keep repeated true or false values from showing the popup twice or
        // cancelling one that is already closed.
        if (visible) {
            if (!bluetoothDialog.isShowing()) {
                bluetoothDialog.show();
            }
        } else {
            if (bluetoothDialog.isShowing()) {
                bluetoothDialog.cancel();
            }
        }
    }

    private void onBluetoothDialogState(Boolean visible) {
        // 防止 null 状态影响逻辑
        if (visible == null) {
            return;
        }
        setBluetoothDialogVisible(visible);
        // When shown, the popup is refreshed with the view model's location-service and
        // nearby-devices flags. When hidden, it is also dismissed after the cancel above.
        if (visible) {
            if (bluetoothDialog != null) {
                bluetoothDialog.updateState(viewModel.locationServiceEnabled, viewModel.nearbyDevicesGranted);
            }
        } else {
            bluetoothDialog.dismiss();
        }

    }

    private void setLocationDialogVisible(boolean visible) {
        if (visible) {
            if (!locationDialog.isShowing()) {
                locationDialog.show();
            }
        } else {
            if (locationDialog.isShowing()) {
                locationDialog.cancel();
            }
        }
    }

    private void onLocationDialogState(Boolean visible) {
        // 防止 null 状态影响逻辑
        if (visible == null) {
            return;
        }
        setLocationDialogVisible(visible);
        // The location popup gets the location and Bluetooth permission flags instead.
        if (visible && locationDialog != null) {
            locationDialog.updateState(viewModel.locationGranted, viewModel.bluetoothGranted);
        }

    }

    private void onPairResult(PairingItem successItem) {
        //2. 判断是否有值
        if (successItem == null) {
            return;
        }
        // On success the Wi-Fi entry is saved only when the device is new. Navigation to the edit
        // screen happens in both cases.
        if (successItem.isSuccess()) {
            if (!successItem.getPairDeviceBean().isExistingDevice()) {
                SsidBean ssidBean = new SsidBean();
                ssidBean.setSsid(wifiSsid);
                ssidBean.setPwd(wifiPassword);
                DeviceListConverter.save(ssidBean);
            }
            navigateToEditDevice();
        } else {
            // The result's isRetry flag decides whether the button offers a retry or a way back.
            setRetryButton(successItem.isRetry());
            binding.listView.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
            // A missing error code or message leaves the tip text blank instead of keeping an
            // older message.
            if(successItem.getErrorCode() != null && successItem.getErrorCode().getMessage() != null){
                binding.tipText.setText(successItem.getErrorCode().getMessage());
            }else{
                binding.tipText.setText("");
            }
            viewModel.stopSearch();
        }
    }


    private void setRetryButton(boolean isRetry) {
        // Each call replaces the button listener. Retry first opens the Wi-Fi selector so that
        // credentials can be re-entered before the next search, while the other branch returns to
        // HandConfigActivity.
        if (isRetry) {
            binding.actionButton.setText(getString(com.galrenex.ui.config.R$string.quec_retry));
            binding.actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // 2、如果是重试，则弹出WiFi选择框
                    showWifiSelector();
                }
            });
        } else {
            binding.actionButton.setText(getString(R.string.quec_pairing_back));
            binding.actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    backToHandConfig();
                }
            });
        }
    }


    //跳转设备编辑页面
    private void navigateToEditDevice() {
        Intent intent = new Intent();
        intent.setClass(context, EditDeviceActivity.class);
        Bundle bundle = new Bundle();
        // The room id goes under "search_zoom_id" and the scanned devices under "data" as a
        // serializable copy. finish() keeps back navigation from returning to this screen.
        bundle.putString("search_zoom_id", roomId);
        bundle.putString("familyId", familyId);
        bundle.putSerializable("data", (Serializable) DeviceListConverter.toSerializableList(DeviceListConverter.copyDevices(viewModel.scannedDevices)));
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


    private void backToHandConfig() {
        Intent intent = new Intent(this, HandConfigActivity.class);
        // CLEAR_TOP brings an existing HandConfigActivity to the front and removes the activities
        // above it in the task, including this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void onEmptyListState(Boolean visible) {
        if (visible == null) {
            return;
        }
        // A true value acts only when the device list is null or empty, and a false value does
        // nothing.
        if (visible) {
            // Example: when the search finishes with zero devices, the list is hidden, the
            // near-empty tip and a retry button appear, and the timeout dialog opens.
            if (viewModel.scannedDevices == null || viewModel.scannedDevices.size() == 0) {
                binding.listView.setVisibility(View.GONE);
                binding.emptyLayout.setVisibility(View.VISIBLE);
                binding.tipText.setText(R.string.quec_pairing_near_empty);
                setRetryButton(true);
                showSearchTimeoutDialog();
            }
        }
    }

    private void showSearchTimeoutDialog() {
        timeoutDialog = new ConfirmDialog(context,
                com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        timeoutDialog.setTitle(getString(R.string.quec_search_timeout));
        timeoutDialog.setMessage(getString(R.string.quec_search_timeout_tip));
        timeoutDialog.setPositiveButton(getString(R.string.quec_try_again), this::onRetrySearch);
        timeoutDialog.setNegativeButton(getString(R.string.quec_cancel), this::cancelTimeoutDialog);
        timeoutDialog.show();
    }

    private void cancelTimeoutDialog() {
        timeoutDialog.cancel();
    }

    private void onRetrySearch() {
        // Closes the timeout dialog and goes back to the searching layout with the current
        // credentials.
        timeoutDialog.cancel();
        //重新开始设备搜索
        showSearchingState();
    }

    private void showSearchingState() {
        // Restores the list, hides the empty layout and keeps the button in retry mode, then
        // restarts the search.
        binding.listView.setVisibility(View.VISIBLE);
        binding.emptyLayout.setVisibility(View.GONE);
        setRetryButton(true);
        startDeviceSearch();
    }

    private void showWifiSelector() {
        WifiDataDialog wifiDataDialog = new WifiDataDialog(this);
        // The add-way value is ignored. The new credentials reach both the activity and the view
        // model before the search restarts, so the next search uses them.
        wifiDataDialog.setOnConfirmClickListener((String ssid, String pwd, int addWay) -> {
            wifiDataDialog.dismiss();
            wifiSsid = ssid;
            wifiPassword = pwd;
            viewModel.deviceSsid = ssid;
            viewModel.devicePassword = pwd;
            showSearchingState();
        });
        wifiDataDialog.show();
    }

    private void dismissExitDialog() {
        exitDialog.dismiss();
    }

    private void onExitConfirmed() {
        exitDialog.dismiss();
        backToHandConfig();
    }

    private void startDeviceSearch() {
        // Passes false as the second argument, while the Bluetooth receiver path passes true.
        viewModel.startManualConfig(context, false);
    }

    @SuppressLint("MissingPermission")
    private void initBluetoothDialog() {
        // The popup has three actions: quit, open the system Bluetooth prompt, or run the in-app
        // Bluetooth permission check.
        bluetoothDialog = new BluetoothTipPopup(context);
        bluetoothDialog.setOnQuitClickListener(this::onBluetoothQuit);
        bluetoothDialog.setOnGoSystemBlueToothClickListener(this::onGoSystemBluetooth);
        bluetoothDialog.setOnGoAppBlueToothClickListener(this::requestAppBluetoothPermission);
    }

    private void onBluetoothQuit() {
        bluetoothDialog.cancel();
    }


    private void initLocationDialog() {
        // Same three-action layout for location: quit, system location settings, or the in-app
        // location permission check.
        locationDialog = new LocationTipPopup(context);
        locationDialog.setOnQuitClickListener(this::onLocationDialogQuit);
        locationDialog.setOnGoSystemLocationClickListener(this::openLocationSettings);
        locationDialog.setOnGoAppLocationClickListener(this::requestAppLocationPermission);
    }

    private void onLocationDialogQuit() {
        locationDialog.cancel();
    }


    private void registerBleReceiver() {
        //1. 创建广播
        bluetoothReceiver = new BluetoothReceiver();
        //2. 创建意图过滤器
        IntentFilter filter = new IntentFilter();
        // Only adapter state changes are listened for, and the receiver turns them into the
        // integer state below.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //4. 实现逻辑
        bluetoothReceiver.setOnBleChangeStateListener(new OnBleChangeStateListener() {
            @Override
            public void onBleStateChanged(int state) {
                // State 1 restarts the search and state 0 hides the Bluetooth popup before
                // restarting. Any other value is ignored.
                if (state == 1) {
                    viewModel.startManualConfig(context, true);
                } else if (state == 0) {
                    setBluetoothDialogVisible(false);
                    viewModel.startManualConfig(context, true);
                }
            }
        });
        //5. 注册广播
        registerReceiver(bluetoothReceiver, filter);

    }

    /**
     * EnvChecker reports back through handleBluetoothPermissionResult.
     */
    private void requestAppBluetoothPermission() {
        // 检测权限
        EnvChecker.checkBluetooth(this, this::handleBluetoothPermissionResult);
    }

    private void handleBluetoothPermissionResult(QuecResult<Boolean> result) {
        // A true result restarts the search and a false one shows the error dialog. The popup
        // closes in both cases.
        if (result.getData()) {
            startDeviceSearch();
        } else {
            ErrorDialogHelper.showError(this);
        }
        bluetoothDialog.cancel();
    }

    private void handleLocationSettingsResult(QuecResult<Boolean> result) {
        // Mirrors the Bluetooth handler for the location check: search on true, error dialog on
        // false, popup closed afterwards.
        if (result.getData()) {
            startDeviceSearch();
        } else {
            ErrorDialogHelper.showError(this);
        }
        locationDialog.cancel();
    }

    private void openLocationSettings() {
        // After the user returns from settings, the search restarts through onResume.
        locationDialog.cancel();
        Intent bluetoothIntent = new Intent();
        bluetoothIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(bluetoothIntent);
    }

    private void onGoSystemBluetooth() {
        // 权限是否开启
        viewModel.refreshPermissionState(context);
        // Without the nearby-devices permission, a toast asks for it and the popup stays open.
        if (!viewModel.nearbyDevicesGranted) {
            ToastUtils2.showToast(context, getString(R.string.quec_please_open_app_ble_first));
            return;
        }
        bluetoothDialog.cancel();
        // Asks the system to turn Bluetooth on, and the receiver restarts the search when the
        // adapter state changes.
        Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(bluetoothIntent);
    }

    /**
     * EnvChecker reports back through handleLocationSettingsResult.
     */
    private void requestAppLocationPermission() {
        // 检测权限
        EnvChecker.checkLocation(this, this::handleLocationSettingsResult);
    }

}
