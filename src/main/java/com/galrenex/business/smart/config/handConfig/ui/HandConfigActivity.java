/*
 * Runs a manual pairing screen that shows product categories from the view model, either as a
 * two-level list or as one flat grid, and sends the chosen product to the hand reset page, a Wi-Fi
 * credential dialog or the scanner, depending on its net way. Receivers and LiveData observers
 * track Wi-Fi, Bluetooth, location and network state, and each change shows or hides tip popups,
 * banners and the exception layout. A Bluetooth-driven search fills a horizontal device list, and
 * refreshDeviceList recomputes its visibility from the shared flags hasDevices and
 * countdownFinished. initData registers the receivers and the network monitor that onDestroy
 * unregisters. releaseResources stops the timer, the pending poll and the scan before any
 * navigation away.
 */
package com.galrenex.business.smart.config.handConfig.ui;

import model.BleDevice;

import scan.ScanNavigator;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.pairing.ui.EnvChecker;
import app.pairing.ui.ErrorDialogHelper;
import app.pairing.ui.WifiConfigPresenter;

import network.NetworkMonitor;

import click.SafeClickListener;

import logging.Logger;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.basic.common.utils.ThreadUtils;
import ui.toast.ToastUtils2;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.broadcast.BluetoothReceiver;
import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityHandConfigBinding;
import com.galrenex.business.smart.config.device.model.DeviceRepository;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivity;
import com.galrenex.business.smart.config.handConfig.viewModel.HandConfigViewModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.util.ArrayList;
import java.util.List;

import category.CategoryItem;
import category.CategoryModel;
import category.RightItem;

import popup.BluetoothTipPopup;
import popup.WifiTipPopup;
import popup.HintDialog;
import popup.LocationTipPopup;

public class HandConfigActivity extends QuecBaseVMActivity<QuecSmartConfigActivityHandConfigBinding, HandConfigViewModel> {
    private static final String TAG = "HandConfigActivity";

    /**
     * One instance serves both the category grid and the tiled grid, so a setList call from either
     * mode replaces what both show.
     */
    private RightAdapter rightAdapter;
    private LocationTipPopup locationDialog;
    private WifiTipPopup wifiDialog;
    private BluetoothTipPopup bluetoothDialog;
    private DeviceSearchAdapter deviceSearchAdapter;
    private LeftAdapter leftAdapter;
    /**
     * Handle of the delayed device poll posted by startCountdown, kept so releaseResources can
     * cancel it before it runs.
     */
    private Runnable pendingRunnable;
    /**
     * Main-thread handler for the initial label measurement, the guide reset and the network
     * debounce; onDestroy clears all of its callbacks at once.
     */
    private Handler handler = new Handler();
    /**
     * Screen Y of the by-hand label, measured 100 ms after setup; it is the baseline for
     * scrollDelta.
     */
    private int oldTvY = 0;
    /**
     * How far the label has moved up since the baseline, in pixels; the guide icon scrolls back by
     * this amount.
     */
    private int scrollDelta = 0;
    /**
     * True while the header is shown and the scroll guide is armed; the first qualifying scroll
     * sets it false, and the guide tap sets it true again.
     */
    private boolean showGuide = true;
    private int defaultOffset = 28;
    private BluetoothReceiver bluetoothReceiver = null;
    private BroadcastReceiver wifiStateReceiver;
    private NetworkMonitor networkMonitor;
    /**
     * Whether the last device list emission held at least one device; refreshDeviceList and the
     * header click read it.
     */
    private boolean hasDevices;
    private WifiConfigPresenter wifiInputDialog;
    private String guidanceId;
    private int netWay;
    private String productKey;
    private Animation rotateAnimation;
    private CountDownTimer countDownTimer;
    /**
     * Becomes true when the 5 s countdown ends, and only then may the hint layout appear; nothing
     * in this class sets it back to false.
     */
    private boolean countdownFinished = false;
    private HintDialog hintDialog;


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Dark mode only changes the back arrow and the two closed-state icons; the rest of the
        // view setup is the same in both themes.
        super.initView(savedInstanceState);
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.topTitle.setLeftIcon(R.mipmap.quec_back_arrow_dark);
            binding.bleClosedIcon.setImageResource(R.mipmap.quec_smart_config_ble_closed_icon_dark);
            binding.wifiClosedIcon.setImageResource(R.mipmap.quec_smart_config_wifi_closed_icon_dark);
        } else {
            binding.topTitle.setLeftIcon(R.mipmap.quec_back_arrow);
            binding.bleClosedIcon.setImageResource(R.mipmap.quec_smart_config_ble_closed_icon);
            binding.wifiClosedIcon.setImageResource(R.mipmap.quec_smart_config_wifi_closed_icon);
        }
        binding.topTitle.setBackListener(this::onBackClick).updateViews();
        // setupRightList runs before setupPlainGrid, but both go through initRightAdapter, which
        // creates the adapter only on its first call, so both grids share it.
        setupLeftList();
        setupRightList();
        setupPlainGrid();
        setupListeners();
        setupDeviceSearchList();
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.quec_smart_config_rotaterepeat);
        // The linear interpolator gives the searching icon an even rotation speed with no easing
        // at each repeat.
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        binding.searchingIcon.startAnimation(rotateAnimation);
    }

    private void onWifiDialogQuit() {
        // The popup is closed before the step is re-run, so if the step finds Wi-Fi still off it
        // can show the popup again.
        wifiDialog.cancel();
        viewModel.handleStep(this, 2);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onBluetoothQuitClick() {
        // Closes only the popup; no step is re-run here, unlike the Wi-Fi and location quit
        // handlers.
        bluetoothDialog.cancel();
    }

    private void onLocationQuitClick() {
        locationDialog.cancel();
        viewModel.handleStep(this, 3);
    }

    private void openWifiSettings() {
        wifiDialog.cancel();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void openLocationSettings() {
        // The popup is cancelled before the system settings open, and onResume re-runs step 1 when
        // the user comes back.
        locationDialog.cancel();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }


    private void onLeftCategorySelected(CategoryItem category) {
        // Fills the right grid with the tapped category's children and sets the section title to
        // the category's display text.
        binding.categoryTitleText.setText(category.getShowItemValue());
        rightAdapter.setList(category.getSecondLevelItems());
    }

    private void onDeviceItemClick(BleDevice deviceItem, int position) {
        // Taps that come too quickly after the previous one are dropped, so the search page does
        // not open twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        openDeviceSearch();
    }

    private void openAppLocationSettings() {
        // EnvChecker calls back with a Boolean result, and handleLocationResult decides on that
        // result.
        EnvChecker.checkLocation(this, result -> handleLocationResult(result));
    }

    private void handleLocationResult(QuecResult<Boolean> result) {
        // The Boolean data is unboxed, so the result must carry a non-null value; true re-runs
        // step 1 and false shows the error dialog, and the popup closes in both cases.
        boolean isOpen = result.getData();
        if (isOpen) {
            viewModel.handleStep(this, 1);
        } else {
            ErrorDialogHelper.showErrorDialog(this);
        }
        locationDialog.cancel();
    }

    private void openAppBluetoothSettings() {
        EnvChecker.checkBluetooth(this, result -> handleBluetoothResult(result));
    }

    private void openBluetoothSettings() {
        // Refreshes the permission flags first so the check below reads the current grant rather
        // than an old value.
        viewModel.refreshPermissionState(context);
        if (!viewModel.bluetoothPermissionGranted) {
            // Without the app permission a toast asks for it, and the popup stays open so the user
            // can grant it from there.
            ToastUtils2.showToast(context, getString(R.string.quec_please_open_app_ble_first));
            return;
        }
        bluetoothDialog.cancel();
        // ACTION_REQUEST_ENABLE asks the system to turn the adapter on; the new state comes back
        // through the Bluetooth receiver.
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }


    private void handleBluetoothResult(QuecResult<Boolean> result) {
        // Same flow as handleLocationResult: true re-runs step 1, false shows the error dialog,
        // and the Bluetooth popup closes either way.
        boolean isOpen = result.getData();
        if (isOpen) {
            viewModel.handleStep(this, 1);
        } else {
            ErrorDialogHelper.showErrorDialog(this);
        }
        bluetoothDialog.cancel();
    }


    private void registerWifiReceiver() {
        wifiStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the Wi-Fi state action is acted on; any other intent returns at once.
                if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    return;
                }
                // A missing extra reads as disabled, so an intent without the state value also
                // shows the Wi-Fi popup.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                // Enabled hides the popup and banner, and disabled shows them; the in-between
                // states (enabling, disabling, unknown) change nothing.
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    toggleWifiDialog(false);
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    toggleWifiDialog(true);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    private void registerBluetoothReceiver() {
        bluetoothReceiver = new BluetoothReceiver();
        IntentFilter filter = new IntentFilter();
        // This literal is the value of BluetoothAdapter.ACTION_STATE_CHANGED.
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // The receiver passes an int state to onBleStateChanged, which acts only on the values 1
        // and 0.
        bluetoothReceiver.setOnBleChangeStateListener(state -> onBleStateChanged(state)
        );
        registerReceiver(bluetoothReceiver, filter);
    }

    private void setupLeftList() {
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(this)) {
            binding.leftRecyclerView.setBackgroundColor(getResources().getColor(com.galrenex.ui.config.R.color.B1));
        } else {
            binding.leftRecyclerView.setBackgroundColor(getResources().getColor(com.galrenex.business.smart.config.R.color.quec_smart_config_color_left_config_bg));
        }
        binding.leftRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        leftAdapter = new LeftAdapter();
        leftAdapter.setOnItemClickListener(this::onLeftCategorySelected);
        binding.leftRecyclerView.setAdapter(leftAdapter);
    }

    private void setupRightList() {
        // Three columns: a list of seven items fills two full rows and puts one item in a third
        // row.
        binding.rightRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        initRightAdapter();
        binding.rightRecyclerView.setAdapter(rightAdapter);
    }

    private void setupPlainGrid() {
        binding.tiledRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        initRightAdapter();
        binding.tiledRecyclerView.setAdapter(rightAdapter);
    }

    private void setupDeviceSearchList() {
        // The list scrolls horizontally, so found devices sit in one row under the search header.
        binding.deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        deviceSearchAdapter = new DeviceSearchAdapter();
        deviceSearchAdapter.setOnItemClickListener(this::onDeviceItemClick);
        binding.deviceRecyclerView.setAdapter(deviceSearchAdapter);
        binding.deviceHeaderLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // The header opens the search page only after at least one device has been found;
                // before that a tap does nothing.
                if (hasDevices) {
                    openDeviceSearch();
                }
            }
        });
    }

    private void updateSearchLayout() {
        // When pairing can start, the list shows, and the more layout shows only if devices exist;
        // when it cannot, both are hidden whatever hasDevices holds.
        boolean canPair = viewModel.canStartPairing(this);
        if (canPair) {
            binding.deviceRecyclerView.setVisibility(View.VISIBLE);
            if (hasDevices) {
                binding.deviceMoreLayout.setVisibility(View.VISIBLE);
            }
        } else {
            binding.deviceRecyclerView.setVisibility(View.GONE);
            binding.deviceMoreLayout.setVisibility(View.GONE);
        }
    }

    private void initRightAdapter() {
        // Lazy creation keeps one adapter across the two setup calls, while the click listener is
        // simply reassigned each time.
        if (rightAdapter == null) {
            rightAdapter = new RightAdapter();
        }
        rightAdapter.setOnItemClickListener(category -> onRightItemClick(category));
    }

    private void onRightItemClick(RightItem category) {
        guidanceId = category.getGuidanceId();
        productKey = category.getProductKey();
        // getNetWay is a string parsed to an int, so a non-numeric value throws
        // NumberFormatException before any branch runs.
        netWay = Integer.parseInt(category.getNetWay());
        // A null active-Bluetooth flag counts as false. Example: net way "1" with a null flag
        // gives needsPermission false and takes the netWay == 1 branch.
        int activeBluetooth = category.getActiveBluetooth() != null && category.getActiveBluetooth() ? 1 : 0;
        // net way 5 or an active-bluetooth product goes straight to the hand add page
        boolean needsPermission = netWay == 5 || activeBluetooth == 1;
        if (needsPermission) {
            // When pairing can start, the hand add page opens with an empty SSID and password, so
            // startHandAdd leaves both extras out.
            if (viewModel.canStartPairing(this)) {
                startHandAdd("", "");
            } else {
                viewModel.handleStep(this, 2);
            }
        } else if (netWay == 1) {
            // Net way 1 opens the Wi-Fi credential dialog only when every permission is granted;
            // otherwise step 1 runs instead.
            boolean allGranted = viewModel.isAllPermissionsGranted(this);
            if (allGranted) {
                toggleWifiInputDialog(true);
            } else {
                viewModel.handleStep(this, 1);
            }
        } else {
            // Any other net way, such as 3, goes to the scan screen.
            ScanNavigator.getInstance().openScan(this);
        }
    }

    @Override
    public void observeData() {
        // Each LiveData feeds one handler; the Wi-Fi, location and Bluetooth handlers ignore null,
        // while the device handler treats null as an empty list.
        viewModel.categoryLiveData.observe(this, this::onCategoriesChanged);
        viewModel.wifiOffLiveData.observe(this, this::onWifiStateChanged);
        viewModel.locationOffLiveData.observe(this, this::onLocationStateChanged);
        viewModel.bluetoothOffLiveData.observe(this, this::onBluetoothStateChanged);
        viewModel.deviceListLiveData.observe(this, this::onDevicesChanged);
    }

    private void onCategoriesChanged(CategoryModel categoryModel) {
        if (categoryModel == null) {
            Logger.warn(TAG, "categoryModel == null,没有品类数据");
            return;
        }
        // Any mode other than 0 uses the tiled grid built from the model's second-level items;
        // mode 0 uses the left and right category lists.
        if (categoryModel.getMode() != 0) {
            if (categoryModel.getSecondLevelItems() == null || categoryModel.getSecondLevelItems().isEmpty()) {
                Logger.warn(TAG, "平铺模式,没有品类数据");
                showEmptyState();
                return;
            }
            // The category layout, tiled grid and empty layout are kept mutually exclusive: each
            // branch shows exactly one of them.
            binding.categoryLayout.setVisibility(View.GONE);
            binding.tiledRecyclerView.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);
            rightAdapter.setList(categoryModel.getSecondLevelItems());
        } else {
            if (categoryModel.getFirstLevelItems() == null || categoryModel.getFirstLevelItems().isEmpty()) {
                Logger.warn(TAG, "没有品类数据");
                showEmptyState();
                return;
            }

            List<CategoryItem> validItems = new ArrayList<>();
            List<CategoryItem> firstLevelItems = categoryModel.getFirstLevelItems();
            // First-level items that are null, or that have a null or empty child list, are
            // dropped. Example: three items where the second has no children leave two, and the
            // first of those becomes selected.
            for (int i = 0; i < firstLevelItems.size(); i++) {
                CategoryItem firstItem = firstLevelItems.get(i);
                if (firstItem != null && firstItem.getSecondLevelItems() != null && firstItem.getSecondLevelItems().size() != 0) {//过滤二级为空的数据
                    validItems.add(firstItem);
                } else {
                    Logger.warn(TAG, "过滤二级为空的数据");
                }
            }
            if (validItems.isEmpty()) {
                Logger.warn(TAG, "过滤后，没有数据");
                showEmptyState();
                return;
            }
            binding.tiledRecyclerView.setVisibility(View.GONE);
            binding.categoryLayout.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);
            // The first kept item is marked selected before the left adapter gets the list, so the
            // adapter can draw the highlight from that flag.
            validItems.get(0).setSelect(true);
            leftAdapter.setList(validItems);
            binding.categoryTitleText.setText(validItems.get(0).getShowItemValue());
            // This null check always passes, because the filter above kept only items with
            // non-empty children.
            if (validItems.get(0).getSecondLevelItems() != null) {
                rightAdapter.setList(validItems.get(0).getSecondLevelItems());
            }
        }
    }

    private void showEmptyState() {
        // Used by every path that finds no data, so the three display modes stay mutually
        // exclusive.
        binding.tiledRecyclerView.setVisibility(View.GONE);
        binding.categoryLayout.setVisibility(View.GONE);
        binding.emptyLayout.setVisibility(View.VISIBLE);
    }

    private void onWifiStateChanged(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }
        // A true value shows the Wi-Fi popup and the closed banner, and false hides both; see
        // toggleWifiDialog.
        toggleWifiDialog(isOpen);
    }

    private void toggleWifiDialog(boolean isOpen) {
        // The popup and its two listeners are created once on first use; later calls only show or
        // hide it.
        if (wifiDialog == null) {
            wifiDialog = new WifiTipPopup(context);
            wifiDialog.setOnQuitClickListener(this::onWifiDialogQuit);
            wifiDialog.setOnGoSystemWifiClickListener(this::openWifiSettings);
        }
        if (isOpen) {
            // The isShowing checks keep repeated emissions or broadcasts from stacking popups or
            // cancelling one that is already closed.
            if (!wifiDialog.isShowing()) wifiDialog.show();
            binding.wifiClosedLayout.setVisibility(View.VISIBLE);
        } else {
            if (wifiDialog.isShowing()) wifiDialog.cancel();
            binding.wifiClosedLayout.setVisibility(View.GONE);
        }
    }

    private void onLocationStateChanged(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }
        if (isOpen) {
            // True means the location prompt is needed, so the exception layout shows the location
            // texts.
            binding.exceptionLayout.setVisibility(View.VISIBLE);
            binding.exceptionTitleText.setText(R.string.quec_pairing_location_exception);
            binding.exceptionTipText.setText(R.string.quec_pairing_location_exception_tip);
            // Posting null clears the device list through onDevicesChanged, which sets hasDevices
            // false and hides the list. postValue delivers on the main thread later, not within
            // this call.
            viewModel.deviceListLiveData.postValue(null);
        }

        toggleLocationDialog(isOpen);
        if (isOpen) {
            // The null check is defensive, since toggleLocationDialog has just created the popup
            // if it was missing.
            if (locationDialog != null) {
                // Passes the view model's two location flags so the popup can show which of the
                // two conditions is unmet.
                locationDialog.updateState(viewModel.locationServiceEnabled, viewModel.locationPermissionGranted);
            }
        }
    }

    private void toggleLocationDialog(boolean isOpen) {
        if (locationDialog == null) {
            locationDialog = new LocationTipPopup(context);
            locationDialog.setOnQuitClickListener(this::onLocationQuitClick);
            locationDialog.setOnGoSystemLocationClickListener(this::openLocationSettings);
            locationDialog.setOnGoAppLocationClickListener(this::openAppLocationSettings);
        }
        if (isOpen) {
            if (!locationDialog.isShowing()) {
                locationDialog.show();
            }
        } else {
            if (locationDialog.isShowing()) {
                locationDialog.cancel();
            }
        }
    }

    private void onBluetoothStateChanged(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }
        if (isOpen) {
            // True shows the Bluetooth exception texts, and the spinner stays visible only while
            // pairing can still start.
            binding.exceptionLayout.setVisibility(View.VISIBLE);
            binding.exceptionTitleText.setText(R.string.quec_pairing_ble_permission);
            binding.exceptionTipText.setText(R.string.quec_pairing_ble_open);
            if (viewModel.canStartPairing(this)) {
                binding.searchingLayout.setVisibility(View.VISIBLE);
            } else {
                binding.searchingLayout.setVisibility(View.GONE);
            }
            viewModel.deviceListLiveData.postValue(null);
        } else {
            // False means the Bluetooth prompt is not needed; if pairing can start, the device
            // views refresh and a new 5 s countdown and poll begin.
            if (viewModel.canStartPairing(this)) {
                refreshDeviceList();
                startCountdown();
            }
        }

        toggleBluetoothDialog(isOpen);

        if (isOpen) {
            if (bluetoothDialog != null) {
                bluetoothDialog.updateState(viewModel.bluetoothEnabled, viewModel.bluetoothPermissionGranted);
            }
        }
    }

    private void onBleStateChanged(int state) {
        // State 1 only re-runs step 1; state 0 also closes the Bluetooth popup first. Other values
        // skip both and only refresh the two layouts below.
        if (state == 1) {
            viewModel.handleStep(context, 1);
        } else if (state == 0) {
            toggleBluetoothDialog(false);
            viewModel.handleStep(context, 1);
        }
        // Both layouts are recomputed for every state value, since canStartPairing may have
        // changed with the adapter.
        updateWifiLayout();
        updateSearchLayout();
    }

    private void toggleBluetoothDialog(boolean isOpen) {
        // Created once with its three listeners, like the Wi-Fi and location popups.
        if (bluetoothDialog == null) {
            bluetoothDialog = new BluetoothTipPopup(context);
            bluetoothDialog.setOnQuitClickListener(this::onBluetoothQuitClick);
            bluetoothDialog.setOnGoSystemBlueToothClickListener(this::openBluetoothSettings);
            bluetoothDialog.setOnGoAppBlueToothClickListener(this::openAppBluetoothSettings);
        }
        if (isOpen) {
            if (!bluetoothDialog.isShowing()) bluetoothDialog.show();
        } else {
            if (bluetoothDialog.isShowing()) bluetoothDialog.cancel();
        }
    }

    private void refreshDeviceList() {
        // With devices and pairing possible, the list, the more layout and the count show and the
        // spinner hides. The count text uses the adapter's current size, e.g. three devices give
        // the scanned-device string with 3.
        if (hasDevices) {
            binding.hintLayout.setVisibility(View.GONE);
            if (viewModel.canStartPairing(this)) {
                binding.deviceRecyclerView.setVisibility(View.VISIBLE);
                binding.searchingLayout.setVisibility(View.GONE);
                viewModel.canStartPairing(this);
                binding.deviceMoreLayout.setVisibility(View.VISIBLE);
                binding.deviceCountText.setText(getString(R.string.quec_scanned_device, deviceSearchAdapter.getData().size()));
                binding.exceptionLayout.setVisibility(View.GONE);
            } else {
                binding.deviceRecyclerView.setVisibility(View.GONE);
                binding.deviceCountText.setText(getString(R.string.quec_device_searching));
                binding.deviceMoreLayout.setVisibility(View.GONE);
            }
        } else {
            // With no devices the list hides and the searching text shows. The spinner shows only
            // if pairing can start, and the hint shows only after the countdown has also ended.
            binding.deviceRecyclerView.setVisibility(View.GONE);
            binding.deviceCountText.setText(getString(R.string.quec_device_searching));
            if (!viewModel.canStartPairing(this)) {
                binding.searchingLayout.setVisibility(View.GONE);
                binding.exceptionLayout.setVisibility(View.VISIBLE);
                binding.hintLayout.setVisibility(View.GONE);
            } else {
                binding.searchingLayout.setVisibility(View.VISIBLE);
                binding.exceptionLayout.setVisibility(View.GONE);
                if (countdownFinished) {
                    binding.hintLayout.setVisibility(View.VISIBLE);//5s超时才展示
                }
            }
            binding.deviceMoreLayout.setVisibility(View.GONE);
        }
    }

    private void updateWifiLayout() {
        // Before the countdown ends this does nothing, so the hint cannot appear early; afterwards
        // it follows canStartPairing.
        if (!countdownFinished) return;
        boolean canPair = viewModel.canStartPairing(this);
        if (!canPair) {
            binding.hintLayout.setVisibility(View.GONE);
        } else {
            binding.hintLayout.setVisibility(View.VISIBLE);
        }
    }


    private void onCountdownFinish() {
        Log.d("Countdown", "finished!");
        countdownFinished = true;
        // Re-runs the layout logic so the hint can appear now that the 5 s has passed, even when
        // no new device list has arrived.
        refreshDeviceList();
    }

    private void startCountdown() {
        // Cancelling the earlier timer first keeps only one countdown running, so an old one
        // cannot finish later and set the flag early.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for 5000 ms with a tick every 1000 ms; each tick logs the whole seconds left, e.g.
        // 3999 ms logs 3.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("Countdown", "seconds remaining: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        // One device load is posted after 1 s. The handle is kept so leaving the screen can cancel
        // the load before it runs.
        pendingRunnable = ThreadUtils.postDelayed(1000, this::onScanPoll);
    }

    private void onScanPoll() {
        viewModel.loadDeviceList(this);
    }

    private void onDevicesChanged(List<BleDevice> bleDevices) {
        // Null and empty are handled alike: hasDevices becomes false and the adapter keeps its old
        // data, which the layout then hides.
        if (bleDevices == null || bleDevices.size() == 0) {
            hasDevices = false;
            refreshDeviceList();
            return;
        }
        hasDevices = true;
        // The adapter is updated before refreshDeviceList, because the count text reads the
        // adapter's data size.
        deviceSearchAdapter.setList(bleDevices);
        refreshDeviceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, such as after a settings screen, so
        // the prompts match the current system state.
        viewModel.handleStep(this, 1);
        updateSearchLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending debounce and guide callbacks so they do not touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // These unregister calls depend on initData having registered both receivers and created
        // networkMonitor; Android throws for a receiver that was never registered.
        unregisterReceiver(wifiStateReceiver);
        unregisterReceiver(bluetoothReceiver);
        networkMonitor.unregister();
        binding.searchingIcon.clearAnimation();
        releaseResources();
    }

    private void releaseResources() {
        // Can run more than once, from a navigation and again in onDestroy; cancel on a stopped
        // timer is harmless and the runnable is nulled after its first cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (pendingRunnable != null) {
            ThreadUtils.cancel(pendingRunnable);
            pendingRunnable = null;
        }
        DeviceRepository.getInstance().stopScan();
    }

    @Override
    public void initData() {
        // The receivers and network monitor are registered here, before pairing starts, so state
        // changes during startup are already caught.
        registerBluetoothReceiver();
        registerWifiReceiver();
        registerNetworkMonitor();
        viewModel.startPairing();
        viewModel.requestDomainGuidanceUrl();//请求引导页地址
    }


    private void registerNetworkMonitor() {
        networkMonitor = new NetworkMonitor(handler, this);
        // Monitor callbacks arrive through the shared handler passed to the monitor's constructor.
        networkMonitor.register(this::onNetworkChanged);
    }

    private void onNetworkChanged(boolean connected) {
        // Each network change schedules onBleReturn after 800 ms on the shared handler, so
        // onDestroy's removeCallbacksAndMessages also cancels it.
        handler.postDelayed(this::onBleReturn, 800);
    }

    private void onBleReturn() {
        viewModel.handleStep(this, 2);
        updateSearchLayout();
    }

    private int getViewScreenY(View view) {
        // getLocationOnScreen fills x at index 0 and y at index 1; only y is returned.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private void startHandAdd(String ssid, String psw) {
        // Only an asterisk mask goes into the log in place of the password, and an empty password
        // logs as an empty string.
        Logger.info("startToHandAdd: " + ssid + " , " + (TextUtils.isEmpty(psw) ? "" : "******"));
        // Stops the timer, the poll and the scan before leaving, so no search keeps running behind
        // the reset page.
        releaseResources();
        Intent intent = new Intent(this, HandResetActivity.class);
        // Empty SSID and password are left out of the intent, so the target sees them as absent
        // rather than empty.
        if (!TextUtils.isEmpty(ssid)) {
            intent.putExtra("WIFI_SSID_KEY", ssid);
        }
        if (!TextUtils.isEmpty(psw)) {
            intent.putExtra("WIFI_PWD_KEY", psw);
        }
        intent.putExtra("GUIDANCE_ID_KEY", guidanceId);
        // A null product key is sent as an empty string; the guidance id is sent as it is, even
        // when null.
        intent.putExtra("PRODUCT_KEY_KEY", productKey == null ? "" : productKey);
        intent.putExtra("NET_WAY_KEY", netWay);
        startActivity(intent);
    }


    private void setupListeners() {
        binding.exceptionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Tapping the exception layout re-runs step 2, the same step the Wi-Fi quit
                // handler and onBleReturn use.
                viewModel.handleStep(HandConfigActivity.this, 2);
            }
        });

        binding.wifiClosedLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        binding.hintLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                toggleHintDialog(true);
            }
        });

        // The label's screen Y is read 100 ms later, because during initView the layout has not
        // been measured yet and the position would not be final.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                oldTvY = getViewScreenY(binding.byHandText);

                Log.i(TAG, "oldTvByHandY=" + oldTvY);
            }
        }, 100);

        binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.i(TAG, "onScrollChange()," + "scrollY=" + scrollY + " oldScrollY=" + oldScrollY);

                int newTvY = getViewScreenY(binding.byHandText);
                Log.i(TAG, "newTvByHandY=" + newTvY);
                // Example: baseline 600 and current 420 give scrollDelta 180, meaning the label
                // moved 180 px up.
                scrollDelta = oldTvY - newTvY;
                Log.i(TAG, "oldVLineY-newVLineY=" + scrollDelta);

                // Once scrollY reaches 12 px while the guide is armed, the header hides, the title
                // gets the guide icon and the slide layout hides; showGuide false keeps this from
                // running again on later scrolls.
                if (scrollY >= 12 && showGuide) {
                    showGuide = false;
                    binding.headerLayout.setVisibility(View.GONE);
                    showSlideGuide(true);
                    setSlideVisible(false);
                }
            }
        });
    }


    private void showSlideGuide(boolean show) {
        if (show) {
            int iconRes = QuecDarkModeUtil.INSTANCE.isDarkMode(this) ? R.mipmap.quec_smart_config_slide_icon_dark : R.mipmap.quec_smart_config_slide_icon;
            binding.topTitle.setRightIcon1(iconRes).setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int offset = scrollDelta;
                    // Scrolls back by the last measured delta over 600 ms. Example: delta 180
                    // scrolls up 180 px.
                    binding.scrollView.smoothScrollBy(0, -offset, 600);
                    binding.headerLayout.setVisibility(View.VISIBLE);
                    // The 600 ms delay matches the scroll duration, so the guide is re-armed and
                    // the icon removed only after the scroll-back ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGuide = true;
                            showSlideGuide(false);
                            setSlideVisible(true);
                        }
                    }, 600);
                }
            }).updateViews();
        } else {
            // Resource id 0 clears the right icon, and updateViews applies the change to the title
            // bar.
            binding.topTitle.setRightIcon1(0).updateViews();
        }
    }

    private void setSlideVisible(boolean visible) {
        if (visible) {
            binding.slideLayout.setVisibility(View.VISIBLE);
        } else {
            binding.slideLayout.setVisibility(View.GONE);
        }
    }

    private void onWifiInputConfirm(String ssid, String psw, int netWay) {
        // The credentials from the dialog go straight to the hand reset page; the third argument
        // is not forwarded.
        startHandAdd(ssid, psw);
    }

    private void toggleWifiInputDialog(boolean isShow) {
        // The presenter is built once with a callback that forwards its three values to
        // onWifiInputConfirm.
        if (wifiInputDialog == null) {
            wifiInputDialog = new WifiConfigPresenter(this, (ssid, pwd, authType) ->
                    onWifiInputConfirm(ssid, pwd, authType)
            );
        }
        if (isShow) {
            wifiInputDialog.show();
        } else {
            wifiInputDialog.dismiss();
        }
    }


    private void openDeviceSearch() {
        releaseResources();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        // The found devices go to the search page as one JSON string, and only when the list is
        // non-empty.
        if (deviceSearchAdapter.getData() != null && !deviceSearchAdapter.getData().isEmpty()) {
            intent.putExtra("", JsonUtils.INSTANCE.toJson(deviceSearchAdapter.getData()));
        }
        startActivity(intent);
        // finish removes this screen, so going back from the search page does not return here.
        finish();
    }

    private void toggleHintDialog(boolean isShow) {
        if (hintDialog == null) {
            // Created lazily on the first hint tap; later taps reuse the same dialog, and
            // isShowing stops it being shown twice.
            hintDialog = new HintDialog(this, 0);
        }
        if (isShow) {
            if (!hintDialog.isShowing()) {
                hintDialog.show();
            }
        } else {
            if (hintDialog.isShowing()) {
                hintDialog.cancel();
            }
        }
    }


    @NonNull
    @Override
    public QuecSmartConfigActivityHandConfigBinding inflateBinding() {
        return QuecSmartConfigActivityHandConfigBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<HandConfigViewModel> getViewModelClass() {
        return HandConfigViewModel.class;
    }
}
