/*
 * Backs the manual-configuration screens. It checks Wi-Fi, permissions and the location service
 * and turns them into step flags for the UI. It also scans nearby BLE devices into a deduplicated
 * list, caches a bind address from the server, and fetches pairing info. refreshPermissionState
 * fills the boolean fields, and handleStep, isAllPermissionsGranted and canStartPairing call it
 * before reading them. loadDeviceList must run before any scan result arrives, because
 * onDeviceFound writes into the list it sets up.
 */
package com.galrenex.business.smart.config.handConfig.viewModel;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import api.BindAddrApi;
import logging.Logger;
import model.BleDevice;
import domain.DomainManager;
import app.pairing.ui.DeviceListConverter;
import app.pairing.ui.EnvChecker;
import sdkcallback.QuecCallback;
import app.session.ServerConfig;
import storage.KeyValueStore;

import com.galrenex.app.usersdk.bean.DeviceBindAddrBean;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.smart.config.device.model.DeviceRepository;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.sdk.device.pairing.PairingRepository;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import request.ProductTslCallback;

import java.util.ArrayList;
import java.util.List;

import pairingdata.PairingResult;

public class HandConfigViewModel extends QuecBaseViewModel {

    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> stepOneLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> stepTwoLiveData = new MutableLiveData<>();
    /**
     * Posts the same list instance every time, so observers see the list grow in place.
     */
    public final MutableLiveData<List<BleDevice>> deviceListLiveData = new MutableLiveData<>();
    /**
     * Set by loadDeviceList and null until then.
     */
    private List<BleDevice> deviceList;
    /**
     * When true, a device found again replaces its earlier entry; when false, the first copy is
     * kept.
     */
    public boolean replaceExistingDevice = false;
    public boolean locationPermissionGranted;
    public boolean bluetoothPermissionGranted;
    public boolean locationServiceEnabled;

    public boolean wifiEnabled;

    public boolean nearbyDevicesGranted;

    /**
     * The aliases below point at the same objects as the fields above, so a post through either
     * name reaches every observer.
     */
    public final MutableLiveData<PairingResult> pairingResultLiveData = new MutableLiveData();
    /** The screen's names for the live data above: categories, Wi-Fi off, location off, Bluetooth off. */
    public final MutableLiveData<PairingResult> categoryLiveData = pairingResultLiveData;
    public final MutableLiveData<Boolean> wifiOffLiveData = loadingLiveData;
    public final MutableLiveData<Boolean> locationOffLiveData = stepOneLiveData;
    public final MutableLiveData<Boolean> bluetoothOffLiveData = stepTwoLiveData;
    public boolean bluetoothEnabled;

    /**
     * Deduplicates by device id. Example: with A and B listed, a new result for B either replaces
     * B (replaceExistingDevice) or is dropped, and the list is posted either way; a result for C
     * is appended.
     */
    private void onDeviceFound(QuecResult<BleDevice> result) {
        if (result.isSuccess()) {
            BleDevice bleDevice = result.getData();
            if (bleDevice == null) {
                return;
            }
            for (int i = 0; i < deviceList.size(); i++) {
                if (bleDevice.getDeviceBean().getDeviceId().equals(deviceList.get(i).getDeviceBean().getDeviceId())) {
                    if (replaceExistingDevice) {
                        deviceList.set(i, bleDevice);
                    }
                    deviceListLiveData.postValue(deviceList);
                    return;
                }
            }
            deviceList.add(bleDevice);
            deviceListLiveData.postValue(deviceList);
        }
    }

    /**
     * Reuses the list already in deviceListLiveData, so earlier results survive a scan restart.
     * The list is set before startScan, so callbacks never find it null.
     */
    public void loadDeviceList(Context context) {
        deviceList = deviceListLiveData.getValue();
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        DeviceRepository.getInstance().startScan(context,
                result -> {
                    onDeviceFound(result);
                });
    }

    /**
     * Uses the application context; a missing WifiManager counts as Wi-Fi off.
     */
    private boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Refreshes every flag that the step and check methods read.
     */
    public void refreshPermissionState(Context context) {
        wifiEnabled = isWifiEnabled(context);
        locationPermissionGranted = EnvChecker.isLocationGranted(context);
        bluetoothPermissionGranted = EnvChecker.isBluetoothGranted(context);
        bluetoothEnabled = EnvChecker.isBluetoothEnabled(context);
        locationServiceEnabled = DeviceListConverter.isLocationEnabled();
        nearbyDevicesGranted = EnvChecker.isNearbyDevicesGranted(context);
    }

    /**
     * Step logic below Android 12. If both permissions are granted, or the screen is past step 2,
     * stepTwo is posted false and stepOne is shown only when the location service is off.
     * Otherwise stepTwo is shown. Example: step 3 with no permissions still posts stepTwo false.
     */
    public void updateStepOneState(int currentStep) {
        if ((locationPermissionGranted && bluetoothPermissionGranted) || currentStep > 2) {
            stepTwoLiveData.postValue(false);
            if (!locationServiceEnabled) {
                stepOneLiveData.postValue(true);
            } else {
                stepOneLiveData.postValue(false);
            }
        } else {
            stepTwoLiveData.postValue(true);
        }
    }

    /**
     * Resets DomainManager, then requests the bind address for the value stored under
     * QUEC_LOGIN_COUNTRY_MCC, or for a built-in default when nothing is stored.
     */
    public void requestDomainGuidanceUrl() {
        DomainManager
                .getInstance()
                .reset();
        String mac = KeyValueStore.getInstance().getString("QUEC_LOGIN_COUNTRY_MCC", "460");
        Logger.d("---配网前，主动请求一次域名引导地址---mcc=" + mac);
        BindAddrApi.INSTANCE
                .getDeviceBindAddr(mac, new ProductTslCallback() {
                    @Override
                    public void onSuccess(String s) {
                        DeviceBindAddrBean bindAddrBean = JsonUtils.INSTANCE.fromJson(s, DeviceBindAddrBean.class);
                        // Only a code of 200 stores anything; other codes leave any earlier cached
                        // value in place.
                        if (bindAddrBean.getCode() != 200) {
                            return;
                        }
                        // The data part alone is serialized back to JSON and cached under
                        // QUEC_MQ_RE_STR.
                        String mqttUrlBeanStr = JsonUtils.INSTANCE.toJson(bindAddrBean.getData());
                        KeyValueStore.getInstance().putString("QUEC_MQ_RE_STR", mqttUrlBeanStr);
                        Logger.d("---请求-缓存域名引导地址--成功---json=" + mqttUrlBeanStr);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are only logged, and no live data is posted.
                        Logger.d("---请求-缓存域名引导地址--失败---");
                        Logger.e("Quec_config_getMqttUrlByMac", throwable.toString());
                    }
                });
    }


    /**
     * Shows loading, then fetches pairing info for the configured admin id and the user's domain.
     * The result is posted to pairingResultLiveData, which observers also see as categoryLiveData.
     */
    public void startPairing() {
        long adminId = QuecOemAppConfig.INSTANCE.getConfigId();
        String userDomain = ServerConfig.getUserDomain();
        setLoading(true);
        PairingRepository.INSTANCE.fetchPairingInfo(adminId, userDomain, new QuecCallback<PairingResult>() {
            @Override
            public void onError(int i, @Nullable String message, @Nullable Exception e) {
                // The error path runs inside launchSuspend, and a null message becomes an empty
                // string before showError.
                launchSuspend((coroutineScope, continuation) -> {
                    setLoading(false);
                    showError(i, message == null ? "" : message);
                    return null;
                });
            }

            @Override
            public void onSuccess(@Nullable PairingResult pairingResult) {
                setLoading(false);
                pairingResultLiveData.postValue(pairingResult);
            }
        });
    }

    /**
     * Like canStartPairing, but Wi-Fi must also be on. Android 12 and up also require the
     * nearby-devices permission.
     */
    public boolean isAllPermissionsGranted(Context context) {
        refreshPermissionState(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!wifiEnabled || !locationPermissionGranted
                    || !bluetoothPermissionGranted || !nearbyDevicesGranted
                    || !locationServiceEnabled) {
                return false;
            }
        } else {
            if (!wifiEnabled || !locationPermissionGranted
                    || !bluetoothPermissionGranted
                    || !locationServiceEnabled) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ignores Wi-Fi. Returns true only when location and Bluetooth permissions are granted and the
     * location service is on, plus nearby devices on Android 12 and up.
     */
    public boolean canStartPairing(Context context) {
        refreshPermissionState(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!locationPermissionGranted
                    || !bluetoothPermissionGranted || !nearbyDevicesGranted
                    || !locationServiceEnabled) {
                return false;
            }
        } else {
            if (!locationPermissionGranted
                    || !bluetoothPermissionGranted
                    || !locationServiceEnabled) {
                return false;
            }
        }
        return true;
    }

    /**
     * Steps 0 and 1 check Wi-Fi first. If it is off, wifiOffLiveData (loadingLiveData) is set and
     * the permission steps are not updated. From step 2 on, Wi-Fi is not checked.
     */
    public void handleStep(Context context, int currentStep) {
        refreshPermissionState(context);
        if (currentStep <= 1) {
            if (!wifiEnabled) {
                loadingLiveData.postValue(true);
                return;
            } else {
                loadingLiveData.postValue(false);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateStepTwoState(currentStep);
        } else {
            updateStepOneState(currentStep);
        }
    }

    /**
     * The Android 12 and up form of updateStepOneState, where a missing nearby-devices permission
     * also shows stepOne.
     */
    public void updateStepTwoState(int currentStep) {
        if ((locationPermissionGranted && bluetoothPermissionGranted) || currentStep > 2) {
            stepTwoLiveData.postValue(false);
            if (!nearbyDevicesGranted
                    || !locationServiceEnabled) {
                stepOneLiveData.postValue(true);
            } else {
                stepOneLiveData.postValue(false);
            }
        } else {
            stepTwoLiveData.postValue(true);
        }
    }
}
