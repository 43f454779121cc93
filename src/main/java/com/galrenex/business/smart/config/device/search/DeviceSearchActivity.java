/*
 * Runs the device search screen: it scans for nearby devices, lists them and lets the user add one
 * device or all of them, with prompts for Bluetooth, location and Wi-Fi details along the way.
 * Lifecycle callbacks drive the ViewModel: onResume starts a scan and onPause pauses it. The
 * ViewModel's LiveData streams are routed to observers that update the adapter, the loading
 * spinner, the popups and the dialogs. The integer scanState is the main control channel: 1 and 2
 * show the spinner and start scanning, 3 hides it and stops scanning, and 4 resumes scanning
 * without touching the spinner. Adding a device checks permissions first, then either opens the
 * Wi-Fi dialog or calls addDevices directly.
 */
package com.galrenex.business.smart.config.device.search;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import ui.toast.ToastUtils2;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.api.AddDeviceEvent;
import com.galrenex.business.smart.config.broadcast.BluetoothReceiver;
import com.galrenex.business.smart.config.customView.dialog.NoDeviceTipPopup;
import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityDeviceSearchBinding;
import com.galrenex.business.smart.config.device.adapter.DeviceAdapter;
import com.galrenex.business.smart.config.device.edit.EditDeviceActivity;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;
import com.galrenex.sdk.smart.config.utils.DeviceUtils;

import model.BleDevice;
import bluetooth.OnBleChangeStateListener;
import dialog.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import logging.Logger;
import model.PairingItem;
import app.pairing.ui.ActivityHelper;
import app.pairing.ui.DeviceListConverter;
import app.pairing.ui.EnvChecker;
import app.pairing.ui.ErrorDialogHelper;
import wifi.WifiDataDialog;
import app.mainservice.MainServiceManager;
import listener.ViewClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import popup.BluetoothTipPopup;
import popup.LocationTipPopup;

public class DeviceSearchActivity extends QuecBaseVMActivity<QuecSmartConfigActivityDeviceSearchBinding, DeviceSearchViewModel> {

    /**
     * Devices handed in by the launching intent as a JSON string. This stays null when the extra
     * is absent or its value is null, and initData wraps it into PairingItems.
     */
    private List<BleDevice> presetDevices;

    //搜索 Loading 动画
    private Animation rotateAnimation;

    //设备列表 Adapter
    private DeviceAdapter deviceAdapter;

    //无设备弹窗
    private NoDeviceTipPopup noDevicePopup;
    //位置服务提示弹窗
    private LocationTipPopup locationTipPopup;
    //蓝牙提示弹窗
    private BluetoothTipPopup bluetoothTipPopup;
    /**
     * Shared by the quit dialog and the search-timeout dialog. Each show method builds a new
     * dialog and overwrites this reference, so the cancel handlers always act on the dialog shown
     * most recently.
     */
    private ConfirmDialog commonDialog;
    /**
     * Created and registered in initData. The null check in onDestroy covers the case where
     * registration never happened.
     */
    private BluetoothReceiver bluetoothReceiver = null;

    /**
     * The Wi-Fi dialog shown most recently. showWifiDataDialog dismisses the previous one before
     * replacing it, and onWifiDialogConfirm dismisses it on confirm.
     */
    private WifiDataDialog wifiDataDialog;

    @NonNull
    @Override
    public QuecSmartConfigActivityDeviceSearchBinding inflateBinding() {
        return QuecSmartConfigActivityDeviceSearchBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ActivityHelper.setupWindow(this);

        Intent intent = getIntent();
        // The preset list is parsed only when the extra exists and holds a non-null string;
        // otherwise presetDevices keeps its null default.
        if (intent!=null && intent.hasExtra("")){
            String list = intent.getStringExtra("");
            if (list != null){
                presetDevices = JsonUtils.INSTANCE.fromJsonList(BleDevice.class, list);
            }
        }

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.quec_smart_config_rotaterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the repeating rotation of the loading icon at a constant
        // speed, with no easing at the start or end of each cycle.
        rotateAnimation.setInterpolator(lin);

        binding.rvDevices.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        deviceAdapter = new DeviceAdapter();
        ((SimpleItemAnimator)binding.rvDevices.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.rvDevices.setAdapter(deviceAdapter);

        initListeners();
    }

    @NonNull
    @Override
    protected Class<DeviceSearchViewModel> getViewModelClass() {
        return DeviceSearchViewModel.class;
    }

    // 监听返回按钮的点击事件
    @Override
    public void onBackPressed() {
        // When canExit returns false, back presses are ignored and the activity stays open.
        // Otherwise, pending items are saved when there are any. When there are none, the main
        // activity is brought to the front with CLEAR_TOP, which removes the activities above an
        // existing instance of it.
        if (viewModel.canExit()){
            if (!DeviceListConverter.toPairingItems(deviceAdapter.getData()).isEmpty()) {
                viewModel.saveDevices(DeviceListConverter.toPairingItems(deviceAdapter.getData()));
            } else {
                Intent intent = new Intent(this, MainServiceManager.getInstance().getMainActivityClass(this));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * 界面销毁时执行
     */
    @Override
    protected void onDestroy() {
        // The ViewModel is released before the receiver is unregistered and before the base class
        // tears down.
        viewModel.release();
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing clears waitingForResult and halts the search. Because onResume calls startScan,
        // every return to the foreground starts a fresh scan.
        viewModel.waitingForResult = false;
        viewModel.pauseSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    /**
     * 退出对话框点击退出
     * 停止扫描，保存待处理的设备，关闭对话框并结束页面
     */
    private void saveAndFinish() {
        // Scanning stops first. Only a non-empty pending list is saved, and the dialog is
        // cancelled before finish so it does not outlive the window.
        viewModel.stopScan();
        List<PairingItem> pending =
                DeviceListConverter.toPairingItems(deviceAdapter.getData());
        if (!pending.isEmpty()) {
            viewModel.saveDevices(pending);
        }

        commonDialog.cancel();
        finish();
    }

    /**
     * 开始扫描设备
     */
    private void startScan() {
        // Screen-driven scans pass false here, while the Bluetooth receiver callback passes true.
        boolean forBluetooth = false;
        viewModel.scanDevices(context,forBluetooth);
    }

    /**
     * 数据监听
     */
    @Override
    public void observeData() {
       // Each observer is bound to this activity's lifecycle, so LiveData only delivers values
       // while the activity is at least started, and removes the observers on destroy.
       viewModel.devicesLive.observe(this, this::onDevicesChanged);
       viewModel.scanState.observe(this, this::onScanStateChanged);
       viewModel.searchingLive.observe(this, this::onSearchStateChanged);
       viewModel.noDeviceLive.observe(this, this::updateNoDevicePopup);
       viewModel.bluetoothLive.observe(this, this::onBluetoothStateChanged);
       viewModel.locationLive.observe(this, this::onLocationStateChanged);
       viewModel.quitLive.observe(this, this::onQuitRequested);
       viewModel.navigateHomeLive.observe(this, this::onNavigateHome);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
       // 预置设备列表处理
       if (presetDevices != null && !presetDevices.isEmpty()) {
           // Preset devices are posted through devicesLive rather than placed in the adapter
           // directly. They therefore reach onDevicesChanged by the same path as scan results.
           // postValue delivers the value later on the main thread.
           List<PairingItem> presetReadyDevices = new ArrayList<>();
           for (BleDevice device : presetDevices) {
               presetReadyDevices.add(new PairingItem(device));
           }
           viewModel.devicesLive.postValue(presetReadyDevices);
       }

       viewModel.initLocationState();
       viewModel.initDeviceSearch();

       //初始化无设备弹窗、位置服务和蓝牙提示弹窗
       noDevicePopup = new NoDeviceTipPopup(context, 0);
       initLocationPopup();
       initBluetoothPopup();

       // The receiver is registered after the popups are created, because its callback calls
       // showBluetoothPopup, which dereferences bluetoothTipPopup.
       registerBluetoothReceiver();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
       // 编辑设备事件处理
       binding.btnEdit.setOnClickListener(new ViewClickListener() {
           @Override
           public void onViewClick(View view) {
               // Opens the edit screen with the search zone id, the family id and the pending
               // items converted to a serializable list. It then finishes, so back from the edit
               // screen does not return here.
               Intent intent = new Intent();
               intent.setClass(context, EditDeviceActivity.class);
               Bundle bundle = new Bundle();
               bundle.putString("search_zoom_id", viewModel.searchZoomId);
               bundle.putString("familyId", viewModel.familyId);
               bundle.putSerializable("data",
                       (Serializable) DeviceListConverter.toSerializableList(
                               DeviceListConverter.toPairingItems(deviceAdapter.getData())));
               intent.putExtras(bundle);
               startActivity(intent);
               finish();
           }
       });
       // The dark or light back arrow is chosen from the app-wide dark mode state before
       // updateViews redraws the title bar.
       if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
           binding.titleBar.setLeftIcon(R.mipmap.quec_back_arrow_dark);
       } else {
           binding.titleBar.setLeftIcon(R.mipmap.quec_back_arrow);
       }
       binding.titleBar.setBackListener(view -> {
           onBackClick(view);
       }).updateViews();

       // 重新搜索事件处理
       binding.btnRetry.setOnClickListener(new ViewClickListener() {
           @Override
           public void onViewClick(View v) {
               // Retry resets the screen: it hides both buttons, restores the searching text and
               // clears the list. The empty list posted to devicesLive is ignored by
               // onDevicesChanged, so the adapter is also cleared directly. Posting 2 then shows
               // the spinner and restarts scanning.
               binding.btnRetry.setVisibility(View.GONE);
               binding.btnAddAll.setVisibility(View.GONE);
               binding.tvSearchTip.setText(R.string.quec_device_searching);
               viewModel.devicesLive.postValue(new ArrayList<>());
               deviceAdapter.setList(new ArrayList<>());
               viewModel.scanState.postValue(2);
           }
       });

       // 设备列表项事件处理
       deviceAdapter.setOnAddItemClickListener(new DeviceAdapter.OnAddItemClickListener() {
           @Override
           public void onAddItemClick(PairingItem item, int position) {
               Logger.i("onAddItemClick", "position=" + position);
               // The search is stopped before the permission check: resetSearch runs, then state 3
               // hides the spinner and stops scanning. Scanning therefore stays stopped even when
               // the permission check returns early.
               viewModel.resetSearch();
               viewModel.scanState.postValue(3);
               if (!viewModel.checkPermissions(DeviceSearchActivity.this)){
                   return;
               }

               // A one-item list lets single adds use the same needsWifiConfig and addDevices path
               // as the bulk add.
               List<PairingItem> toAddDevice = new ArrayList<>();
               toAddDevice.add(item);

               boolean needNext = viewModel.needsWifiConfig(toAddDevice);
               if (needNext) {
                   showWifiDataDialog(position, toAddDevice);
               } else {
                   viewModel.addDevices(DeviceSearchActivity.this, toAddDevice);
               }
           }

           @Override
           public void onRetryItemClick(PairingItem item, int position) {
               // Unlike onAddItemClick, a retry neither resets the search nor checks permissions
               // before adding.
               Log.e("onRetryItemClick", "position=" + position);
               List<PairingItem> toAddDevice = new ArrayList<>();
               toAddDevice.add(item);

               boolean needNext = viewModel.needsWifiConfig(toAddDevice);
               if (needNext) {
                   showWifiDataDialog(position, toAddDevice);
               } else {
                   viewModel.addDevices(DeviceSearchActivity.this, toAddDevice);
               }
           }
       });

       // 一键添加全部设备事件处理
       binding.btnAddAll.setOnClickListener(new ViewClickListener() {
           @Override
           public void onViewClick(View v) {
               // As with a single add, the search is stopped and prepareSearch runs before any
               // check. This means a toast for "no bindable device" still leaves scanning stopped.
               viewModel.resetSearch();
               viewModel.scanState.postValue(3);
               viewModel.prepareSearch(context);
               if (!DeviceListConverter.hasBindableDevice(deviceAdapter.getData())) {
                   ToastUtils2.showToast(context, R.string.quec_no_binding_device);
                   return;
               }

               if (!viewModel.checkPermissions(DeviceSearchActivity.this)){
                   return;
               }

               // The retry button is hidden only after both checks pass, so a failed check leaves
               // it as it was.
               binding.btnRetry.setVisibility(View.GONE);

               // The adapter's full data list is passed here, not the converted pending list.
               // Position -1 tells the Wi-Fi dialog that the whole list is being added.
               boolean needNext = viewModel.needsWifiConfig(deviceAdapter.getData());
               if (needNext) {
                   showWifiDataDialog(-1, deviceAdapter.getData());
               } else {
                   viewModel.addDevices(DeviceSearchActivity.this, deviceAdapter.getData());
               }
           }
       });
    }

    /**
     * 更新无设备弹窗状态
     * @param value true 显示弹窗，false 隐藏弹窗
     */
    private void updateNoDevicePopup(Boolean value) {
        // A null value is ignored. false hides the popup and also resets its state, so the next
        // show starts fresh.
        if (value == null) {
            return;
        }

        if (value) {
            noDevicePopup.show();
        } else {
            noDevicePopup.hide();
            noDevicePopup.resetState();
        }
    }

    /**
     * 显示或隐藏位置服务提示弹窗
     * @param value true 显示弹窗，false 隐藏弹窗
     */
    private void showLocationPopup(boolean value) {
        // The isShowing guards prevent showing the popup twice and cancelling one that is already
        // hidden.
        if (value) {
            if (!locationTipPopup.isShowing()) {
                locationTipPopup.show();
            }
        } else {
            if (locationTipPopup.isShowing()) {
                locationTipPopup.cancel();
            }
        }
    }

    /**
     * 跳转到系统位置服务设置页面
     *
     * 1. 关闭位置提示弹窗
     * 2. 启动系统位置设置页面
     * 3. 重新检查位置状态
     */
    private void goSystemLocationSettings() {
        // The popup closes and the ViewModel is told settings were opened before the settings
        // screen starts. startActivity does not wait for the user, so checkLocation runs while the
        // settings screen is still opening.
        locationTipPopup.cancel();
        viewModel.onSettingsOpened();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
        viewModel.checkLocation(context);
        viewModel.waitingForResult = false;
    }

    /**
     * 启动APP权限设置页面
     *
     * 1. 检查位置权限
     * 2. 重新检查位置状态
     */
    private void goAppLocationSettings() {
        // The permission outcome arrives through the callback to handleLocationPermissionResult.
        // The ViewModel re-check and the flag reset that follow run whatever that outcome is.
        EnvChecker.checkLocation(this, result -> handleLocationPermissionResult(result));
        viewModel.checkLocation(context);
        viewModel.waitingForResult = false;
    }

    /**
     * 检查位置权限结果
     *
     * 若权限已通过，触发扫描，否则显示提示
     * 最后关闭位置提示弹窗
     */
    private void handleLocationPermissionResult(QuecResult result) {
        // The cast unboxes the result data. Data that is not a Boolean throws ClassCastException,
        // and null throws NullPointerException.
        boolean locationPermissionResult = (boolean) result.getData();
        if (locationPermissionResult) {
            startScan();
        } else {
            ErrorDialogHelper.showErrorDialog(this);
        }
        // The popup is cancelled in both branches, after the scan starts or the error dialog
        // appears.
        locationTipPopup.cancel();
    }

    /**
     * 注册蓝牙状态变化的广播接收器，以便在蓝牙开启或关闭时触发相应操作
     *
     * 蓝牙开启后，通知ViewModel并重新扫描
     * 蓝牙关闭后，隐藏蓝牙提示Popup并重新扫描
     */
    private void registerBluetoothReceiver() {
        // 蓝牙状态变化监听
        bluetoothReceiver = new BluetoothReceiver();
        IntentFilter filter = new IntentFilter();
        // Only Bluetooth adapter state broadcasts reach this receiver.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver.setOnBleChangeStateListener(new OnBleChangeStateListener() {
            @Override
            public void onBleStateChanged(int state) {
                // State 1 notifies the ViewModel and then rescans. State 0 hides the popup and
                // rescans. Both pass true to scanDevices, and any other state value is ignored.
                if (state == 1) {
                    viewModel.onBluetoothEnabled();
                    viewModel.scanDevices(context, true);
                } else if (state == 0) {
                    showBluetoothPopup(false);
                    viewModel.scanDevices(context, true);
                }
            }
        });
        // Registered once per initData call and unregistered in onDestroy.
        registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * 显示或隐藏蓝牙提示弹窗
     * @param value true 显示弹窗，false 隐藏弹窗
     */
    private void showBluetoothPopup(boolean value) {
        // The same show and hide guards as showLocationPopup, applied to the Bluetooth popup.
        if (value) {
            if (!bluetoothTipPopup.isShowing()) {
                bluetoothTipPopup.show();
            }
        } else {
            if (bluetoothTipPopup.isShowing()) {
                bluetoothTipPopup.cancel();
            }
        }
    }

    /**
     * 初始化位置服务提示弹窗
     * 包括退出按钮和两个跳转按钮（系统位置服务和APP权限设置）
     */
    private void initLocationPopup() {
        // Wires the popup's three buttons: quit, system location settings and app permission
        // settings.
        locationTipPopup = new LocationTipPopup(context);
        locationTipPopup.setOnQuitClickListener(this::onLocationQuit);
        locationTipPopup.setOnGoSystemLocationClickListener(this::goSystemLocationSettings);
        locationTipPopup.setOnGoAppLocationClickListener(this::goAppLocationSettings);
    }

    /**
     * 初始化蓝牙提示弹窗
     * 包括退出按钮和两个跳转按钮（系统蓝牙和APP权限设置）
     */
    @SuppressLint("MissingPermission")
    private void initBluetoothPopup() {
        // Wires quit, system Bluetooth and app Bluetooth permission. Each button's handler also
        // closes the popup.
        bluetoothTipPopup = new BluetoothTipPopup(context);
        bluetoothTipPopup.setOnQuitClickListener(this::onBluetoothQuit);
        bluetoothTipPopup.setOnGoSystemBlueToothClickListener(this::goSystemBluetoothSettings);
        bluetoothTipPopup.setOnGoAppBlueToothClickListener(this::goAppBluetoothSettings);
    }

    /**
     * 蓝牙提示弹窗点击退出
     * 未搜索过且没有设备时结束页面，停止蓝牙搜索并关闭弹窗
     */
    private void onBluetoothQuit() {
        // The page finishes only when the list is null or empty and no scan has happened yet.
        // finish does not return early, so the search is still stopped and the popup cancelled
        // afterwards.
        if ((deviceAdapter.getData() == null || deviceAdapter.getData().size() == 0) && !viewModel.hasScanned) {
            finish();
        }

        viewModel.stopBluetoothSearch();
        bluetoothTipPopup.cancel();
    }

    /**
     * 跳转到系统蓝牙开启页面
     * 若条件不满足则提示用户，否则关闭蓝牙提示弹窗并请求开启系统蓝牙
     */
    private void goSystemBluetoothSettings() {
        // prepareSearch runs before bluetoothEnabled is read. When the flag is false, only the
        // toast appears and the popup stays open.
        viewModel.prepareSearch(context);

        if (!viewModel.bluetoothEnabled) {
            ToastUtils2.showToast(context, getString(R.string.quec_please_open_app_ble_first));
            return;
        }

        viewModel.onSettingsOpened();
        bluetoothTipPopup.cancel();
        // The enable request is launched with startActivity, not startActivityForResult, so this
        // activity receives no result from it. State changes reach it through the registered
        // receiver instead.
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        viewModel.launchSettings(context);
        viewModel.waitingForResult = false;
    }

    /**
     * 检查APP蓝牙权限
     */
    private void goAppBluetoothSettings() {
        // The permission result goes to handleBluetoothPermissionResult. launchSettings and the
        // flag reset run whatever that result is.
        EnvChecker.checkBluetooth(this, result -> handleBluetoothPermissionResult(result));
        viewModel.launchSettings(context);
        viewModel.waitingForResult = false;
    }

    /**
     * 检查蓝牙权限结果
     * 若权限已通过，触发扫描，否则显示提示；最后关闭蓝牙提示弹窗
     */
    private void handleBluetoothPermissionResult(QuecResult result) {
        // The same Boolean unboxing as the location result: data that is null or of another type
        // throws.
        boolean bluetoothPermissionResult = (boolean) result.getData();
        if(bluetoothPermissionResult) {
            startScan();
        } else {
            ErrorDialogHelper.showErrorDialog(this);
        }
        bluetoothTipPopup.cancel();
    }

    /**
     * 未找到设备后，点击重试
     * 当搜索未找到设备时，允许用户重试搜索，重置搜索状态
     */
    private void onRetrySearch() {
        // Try again from the timeout dialog: state 2 shows the spinner and restarts scanning
        // through onScanStateChanged.
        commonDialog.cancel();
        viewModel.scanState.postValue(2);
    }

    /**
     * 用户点击退出按钮，退出搜索界面或者取消搜索操作
     */
    private void onTimeoutExit() {
        // Cancel on the timeout dialog closes the screen without saving anything.
        commonDialog.cancel();
        finish();
    }

    /**
     * 退出对话框点击取消
     */
    private void dismissQuitDialog() {
        commonDialog.cancel();
    }

    /**
     * 展示退出确认Dialog
     * 点击退出时保存设备并结束页面，点击取消时关闭对话框
     */
    private void showQuitDialog() {
        // A new dialog is built on each call. Exit saves and finishes, and cancel only closes the
        // dialog.
        commonDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        commonDialog.setMessage(getString(R.string.quec_smart_config_quit_tip));
        commonDialog.setPositiveButton(getString(R.string.quec_exit), this::saveAndFinish);
        commonDialog.setNegativeButton(getString(R.string.quec_cancel), this::dismissQuitDialog);
        commonDialog.show();
    }

    /**
     * 没搜索到设备后，点击重试
     * 当搜索超过最大时间未找到设备时，允许用户重试搜索，重置搜索状态
     */
    private void showSearchTimeoutDialog() {
        // Shown by onSearchStateChanged when a search ends with an empty list.
        commonDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        commonDialog.setTitle(getString(R.string.quec_search_timeout));
        commonDialog.setMessage(getString(R.string.quec_search_timeout_tip));
        commonDialog.setPositiveButton(getString(R.string.quec_try_again), this::onRetrySearch);
        commonDialog.setNegativeButton(getString(R.string.quec_cancel), this::onTimeoutExit);
        commonDialog.show();
    }


    /**
     * 位置Popup点击退出按钮
     * 未搜索过时关闭Popup并结束页面，否则停止蓝牙搜索并关闭Popup
     */
    private void onLocationQuit() {
        // Before any scan has happened, quitting closes the whole page. After a scan, it only
        // stops the Bluetooth search and closes the popup.
        if (!viewModel.hasScanned) {
            locationTipPopup.cancel();
            finish();
            return;
        }

        viewModel.stopBluetoothSearch();
        locationTipPopup.cancel();
    }

    /**
     * 跳过Wi-Fi配置，直接将设备加入列表
     * 当用户选择跳过Wi-Fi配置时，标记所有设备为跳过状态，并调用addDevices方法
     * @param toAddDevice 待添加的设备列表
     */
    private void skipWifiConfig(List<PairingItem> toAddDevice) {
        Logger.d("DeviceSearchActivity", "showWifiDataDialog, skip wifi config");

        for (PairingItem data : toAddDevice) {
            // Each bean is marked as Wi-Fi skipped before the add. This changes the same objects
            // that the caller's list holds.
            data.getPairDeviceBean().setWifiSkipped(true);
        }
        // Null name and password mean addDevicesWithWifi stores no credentials.
        addDevicesWithWifi(null, null, toAddDevice);
    }

    /**
     * 处理Wi-Fi配置对话框的确认事件
     * 当用户在Wi-Fi配置对话框中点击确认时，调用addDevices方法，传入待添加的设备列表
     * @param toAddDevice 待添加的设备列表
     * @param wifiName Wi-Fi名称
     * @param wifiPwd Wi-Fi密码
     * @param type 对话框回传的类型
     */
    private void onWifiDialogConfirm(List<PairingItem> toAddDevice, String wifiName, String wifiPwd, int type) {
        // The dialog is dismissed before the add begins. The type value it passes back is not
        // forwarded.
        wifiDataDialog.dismiss();
        addDevicesWithWifi(wifiName, wifiPwd, toAddDevice);
    }

    /**
     * 使用Wi-Fi信息去绑定设备
     * Wi-Fi名称和密码都不为空时先设置Wi-Fi信息，再添加设备
     * @param wifiName Wi-Fi名称
     * @param wifiPwd Wi-Fi密码
     * @param toAddDevice 待添加的设备列表
     */
    private void addDevicesWithWifi(String wifiName, String wifiPwd, List<PairingItem> toAddDevice) {
        binding.btnRetry.setVisibility(View.GONE);

        // Credentials are stored only when both values are non-null. Empty strings still pass this
        // check.
        if (wifiName != null && wifiPwd != null) {
            viewModel.setWifiCredentials(wifiName, wifiPwd);
        }
        viewModel.addDevices(DeviceSearchActivity.this, toAddDevice);
    }

    /**
     * 监听返回按钮的点击事件，当用户点击返回按钮时，调用onBackPressed方法
     * @param view 当前view
     */
    private void onBackClick(View view) {
       // The title bar's back button shares the canExit and save logic in onBackPressed.
       onBackPressed();
    }

    /**
     * 设备列表变化时，刷新设备列表
     * 当搜索到的设备列表发生变化时，刷新设备列表，并适当调整结果文案、添加设备按钮以及一键添加全部设备按钮
     * @param devices 设备列表
     */
    private void onDevicesChanged(List<PairingItem> devices) {
        // Null or empty lists are ignored, so the adapter keeps its previous items. This is why
        // the retry handler clears the adapter itself.
        if (devices == null || devices.isEmpty()) {
            return;
        }

        deviceAdapter.setList(devices);

        if (!deviceAdapter.getData().isEmpty()) {
            viewModel.noDeviceLive.postValue(false);

            // A scan-only list shows just the device count in the tip text.
            if (DeviceListConverter.isScanOnly(deviceAdapter.getData())) {
                binding.tvSearchTip.setText(getString(R.string.quec_scanned_device, deviceAdapter.getData().size()));
            } else {
                // Otherwise the tip shows the total and the pending count. For example, 3 listed
                // devices with 2 pending give the values 3 and 2.
                List<PairingItem> pairingItems = DeviceListConverter.toPairingItems(deviceAdapter.getData());
                int pendingCount = pairingItems.size();
                if (pendingCount > 0) {
                    binding.tvSearchTip.setText(getString(R.string.quec_smart_config_add_device_success,
                            Integer.valueOf(deviceAdapter.getData().size()), Integer.valueOf(pendingCount)));
                    // syncDevices is called once for each pending item that is not logged in, so
                    // two such items cause two calls.
                    for (PairingItem item : pairingItems) {
                        if (!DeviceUtils.INSTANCE.isLoggedIn(item.getPairDeviceBean())) {
                            viewModel.syncDevices();
                        }
                    }
                } else {
                    binding.tvSearchTip.setText(getString(R.string.quec_smart_config_add_device_success,
                            Integer.valueOf(deviceAdapter.getData().size()), Integer.valueOf(pendingCount)));
                }

                // Edit is shown only when no item still needs configuration and at least one item
                // is pending.
                if (!DeviceListConverter.hasPendingConfig(deviceAdapter.getData()) && pendingCount > 0) {
                    binding.btnEdit.setVisibility(View.VISIBLE);
                } else {
                    binding.btnEdit.setVisibility(View.GONE);
                }
            }

            // Add-all appears once two or more devices are listed. This method never hides it;
            // only the retry handler does.
            if (deviceAdapter.getData().size() >= 2) {
                binding.btnAddAll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 搜索结束时：有设备则显示重新搜索按钮，否则弹出搜索超时对话框
     */
    private void onSearchStateChanged(Boolean searching) {
        // Only true is acted on, and the javadoc treats it as the end of a search. An empty list
        // opens the timeout dialog; otherwise retry is offered. In both cases the spinner stops
        // and the no-device popup hides.
        if (searching == null) {
            return;
        }

        if (searching) {
            if (deviceAdapter.getData() == null || deviceAdapter.getData().size() == 0) {
                showSearchTimeoutDialog();
            } else {
                binding.btnRetry.setVisibility(View.VISIBLE);
            }

            viewModel.scanState.postValue(3);
            viewModel.noDeviceLive.postValue(false);
        }
    }

    /**
     * 扫描状态发生变化时，更新界面元素状态
     * 1、2：显示Loading并开始扫描；3：隐藏Loading并停止扫描；4：继续扫描
     * @param type 扫描状态
     */
    private void onScanStateChanged(Integer type) {
        Log.e("scanType",""+type);
        // The null check must come before the switch, because switching on a null Integer throws
        // NullPointerException during unboxing.
        if (type == null) {
            return;
        }
        // Values outside 1 to 4, such as the 0 posted from onBluetoothStateChanged, fall to
        // default and change nothing.
        switch (type) {
            case 1:
            case 2:
                binding.ivLoading.setVisibility(View.VISIBLE);
                binding.ivLoading.startAnimation(rotateAnimation);
                viewModel.startScanning(context);
                break;
            case 3:
                binding.ivLoading.setVisibility(View.GONE);
                binding.ivLoading.clearAnimation();
                viewModel.stopScanning();
                break;
            // 4 resumes scanning but leaves the spinner's visibility and animation as they are.
            case 4:
                viewModel.startScanning(context);
                break;
            default:
                break;
        }
    }

    /**
     * 监听蓝牙状态变化，决定是否显示蓝牙提示Popup
     * 显示Popup时更新其状态并调整扫描状态，否则重新开始扫描
     * @param bluetoothFlag 蓝牙状态
     */
    private void onBluetoothStateChanged(Boolean bluetoothFlag) {
        if (bluetoothFlag == null) {
            return;
        }

        // true shows the Bluetooth popup and false hides it.
        showBluetoothPopup(bluetoothFlag);

        // While the popup is showing, it is refreshed with the enabled and permission flags. After
        // a scan, state 0 is posted, which has no effect in onScanStateChanged. Before any scan,
        // state 3 stops the spinner and scanning. false posts 1, which restarts both.
        if (bluetoothFlag) {
            if (bluetoothTipPopup != null) {
                bluetoothTipPopup.updateState(viewModel.bluetoothEnabled, viewModel.hasBluetoothPermission);
            }

            if (viewModel.hasScanned) {
                viewModel.scanState.postValue(0);
            } else {
                viewModel.scanState.postValue(3);
            }
        } else {
            viewModel.scanState.postValue(1);
        }

    }

    /**
     * 监听位置状态变化，决定是否显示位置提示Popup
     * 显示Popup时更新其状态，否则隐藏Popup
     * @param locationFlag 位置状态
     */
    private void onLocationStateChanged(Boolean locationFlag) {
        if (locationFlag == null) {
            return;
        }

        // true shows the location popup and false hides it. Its state is refreshed only while it
        // is showing.
        showLocationPopup(locationFlag);

        if (locationFlag) {
            if (locationTipPopup != null) {
                locationTipPopup.updateState(viewModel.locationEnabled, viewModel.appPermissionGranted);
            }
        }
    }

    /**
     * 当用户请求退出界面时执行，弹出退出确认对话框
     *
     * @param quit 是否退出标志，为true时弹出对话框
     */
    private void onQuitRequested(Boolean quit) {
        if (quit == null) {
            return;
        }

        // Only true opens the quit dialog; false is ignored.
        if (quit) {
            showQuitDialog();
        }
    }

    /**
     * 返回主界面
     * 为true时先发送添加设备事件，然后跳转到主界面
     *
     * @param navigate 是否发送添加设备事件
     */
    private void onNavigateHome(Boolean navigate) {
        if (navigate == null) {
           return;
        }

        // The add-device event is posted only for true, but the navigation to the main activity
        // happens for both true and false.
        if(navigate) {
            EventBus.getDefault().post(new AddDeviceEvent());
        }
        Intent intent = new Intent(this, MainServiceManager.getInstance().getMainActivityClass(this));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 弹出Dialog让用户输入Wi-Fi信息，并进行设备添加
     * 当没有使用旧版配网方式的设备时，允许跳过Wi-Fi配置
     * @param progress 点击的设备位置，-1 表示全部设备
     * @param toAddDevice 待添加的设备列表
     */
    private void showWifiDataDialog(int progress, List<PairingItem> toAddDevice) {
        // The new dialog is built before the old one is dismissed. Its lambda captures
        // toAddDevice, so confirming adds exactly this list.
        WifiDataDialog wifiDialog = new WifiDataDialog(
                this, (wifiName, wifiPwd, type) -> onWifiDialogConfirm(toAddDevice, wifiName, wifiPwd, type)
        );

        if (wifiDataDialog != null) {
            wifiDataDialog.dismiss();
        }

        // The row tag is the clicked position, or -1 when the whole list is being added.
        wifiDialog.setRowTag(progress);
        boolean onlyNewConfigDevice = true;
        for (PairingItem item : toAddDevice) {
            Logger.d("DeviceSearchActivity", "showWifiDataDialog, check " + item.getPairDeviceBean().getDeviceName() +
                    " ,version: " + item.getPairDeviceBean().getVersionInfo().getVersion() +
                    " ,bitmask: " + item.getPairDeviceBean().getVersionInfo().getBitmask());
            // An item counts as old when its version is "1" and its bitmask is not 4. For example,
            // version "1" with bitmask 4 still counts as new, and version "2" counts as new
            // whatever its bitmask. The first old item ends the loop and keeps skip hidden.
            if ("1".equals(item.getPairDeviceBean().getVersionInfo().getVersion())
                    && item.getPairDeviceBean().getVersionInfo().getBitmask() != 4) {
                onlyNewConfigDevice = false;
                Logger.d("DeviceSearchActivity", "showWifiDataDialog, find old device");
                break;
            }
        }
        if (onlyNewConfigDevice) {
            wifiDialog.setSkipVisible(true);
            wifiDialog.setOnSkipClickListener(() -> skipWifiConfig(toAddDevice));
        }
        wifiDialog.show();
        // Stored so the next call, or a confirm, can dismiss this dialog.
        wifiDataDialog = wifiDialog;
    }
}
