/*
 * Runs a manual Bluetooth pairing search: it checks permissions, scans for BLE devices under a
 * two-minute countdown, takes the first scanned device that matches the expected product key or
 * pairing mode, and hands it to the repository for pairing. startManualConfig refreshes the
 * permission flags. By Android version it then calls startPairingAndroid12 or startPairingLegacy,
 * which either start the search or publish the permission outcome. Scan results flow through
 * onDeviceScanned into scannedDevices, and once pairing reports back, into scannedDeviceLiveData.
 * Each startSearch resets devicePaired and scannedDevices, so a new search can accept a new
 * device.
 */
package com.galrenex.business.smart.config.handConfig.viewModel;

import logging.Logger;

import model.BleDevice;
import model.PairError;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.pairing.callback.PairingListener;
import model.PairingItem;
import app.pairing.ui.DeviceListConverter;
import app.pairing.ui.EnvChecker;
import app.pairing.ui.ErrorMessageMapper;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.device.model.DeviceRepository;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class HandBindViewModel extends QuecBaseViewModel {

    /**
     * Receives the device whose pairing result came back, or the first accepted device when the
     * search ends early. postValue lets repository callbacks publish from any thread.
     */
    public final MutableLiveData<PairingItem> scannedDeviceLiveData = new MutableLiveData();
    /**
     * Holds the devices accepted in the current search. startSearch clears it, and devicePaired
     * admits only one device, so it holds at most one entry per search.
     */
    public List<PairingItem> scannedDevices = new ArrayList<>();
    /**
     * Set when the first matching device is accepted, so later scan results in the same search are
     * ignored.
     */
    private boolean devicePaired = false;
    public final MutableLiveData<Boolean> searchFinishedLiveData = new MutableLiveData();
    public final MutableLiveData<Boolean> pairingFailedLiveData = new MutableLiveData();
    public final MutableLiveData<Boolean> pairingCompletedLiveData = new MutableLiveData();
    /**
     * The search countdown; startSearch replaces it and stopSearch cancels it.
     */
    private CountDownTimer searchTimer;
    public String deviceSsid;
    public String devicePassword;

    /**
     * Checked against the scanned device type only when productKey is empty: type 4 needs mode 5
     * and type 7 needs mode 1.
     */
    public int pairingMode;
    /**
     * When non-empty, only devices with this product key are accepted, compared without regard to
     * case.
     */
    public String productKey;
    /**
     * These flags are filled by refreshPermissionState; the start methods read them but never
     * refresh them.
     */
    public boolean bluetoothGranted;
    public boolean locationGranted;
    public boolean locationServiceEnabled;

    public boolean nearbyDevicesGranted;

    /**
     * Called for each scan result, where deviceName and devicePassword are the Wi-Fi credentials
     * passed on to restartScan. Failed results and null data are dropped.
     */
    private void onDeviceScanned(final String deviceName, final String devicePassword, QuecResult<BleDevice> result) {
        if (result.isSuccess()) {
            BleDevice bleDevice = result.getData();
            if (bleDevice == null) {
                Logger.w("HandBindViewModel", "扫描到设备deviceBean==null");
                return;
            }
            // When a product key is given it is the only filter; the device-type check below runs
            // only without a key. Example: productKey "abc" matches a scanned "ABC".
            if (!TextUtils.isEmpty(productKey)) {
                if (!bleDevice.getDeviceBean().getProductKey().equalsIgnoreCase(productKey)) {
                    Logger.w("HandBindViewModel", "扫描到设备pk和配网产品pk不一致,扫描到pk=" + bleDevice.getDeviceBean().getProductKey() + ",页面传递pk=" + productKey);
                    return;
                } else {
                    Logger.w("HandBindViewModel", "pk一致,pk=" + productKey);
                }
            } else {
                Logger.w("HandBindViewModel", "页面传递pk参数为空");
                // Example: a type 4 device while pairingMode is 1 is rejected, but with mode 5 it
                // passes. Types other than 4 and 7 pass whatever the mode.
                if ((bleDevice.getDeviceBean().getDeviceType() == 4 && pairingMode != 5) ||
                        (bleDevice.getDeviceBean().getDeviceType() == 7 && pairingMode != 1)) {
                    Logger.w("HandBindViewModel", "扫描到设备类型和配网产品配网方式不一致,扫描到的设备类型: " + bleDevice.getDeviceBean().getDeviceType() + " ,配网方式:" + pairingMode);
                    return;
                }
            }
            // 只配对第一个扫描到的设备
            if (!devicePaired) {
                devicePaired = true;
                // net way 5: the product pairs over BLE alone, given no Wi-Fi
                bleDevice.setWifiSkipped(pairingMode == 5);
                scannedDevices.add(new PairingItem(bleDevice));
                // The repository takes BleDevice objects, so the items are unwrapped into a new
                // list.
                List<BleDevice> list = new ArrayList();
                for (PairingItem item : scannedDevices) {
                    // Every item in scannedDevices is marked status 1 and passed on. startSearch
                    // clears the list, so only this search's device is included.
                    item.setPairStatus(1);
                    list.add(item.getPairDeviceBean());
                }
                // Pairing reuses the scan with the chosen device. Only onResult is acted on;
                // onStateChanged and onProgress do nothing.
                DeviceRepository.getInstance().restartScan(list,
                        deviceName,
                        devicePassword,
                        new PairingListener() {
                            @Override
                            public void onStateChanged(@NonNull BleDevice device) {
                            }

                            @Override
                            public void onProgress(@NonNull BleDevice bleDevice, float progress) {
                            }

                            @Override
                            public void onResult(@NonNull BleDevice bleDevice, boolean success, @NonNull PairError result) {
                                // Matches the reported device to its item by device id. Status 2
                                // is set whether success is true or false, and the PairError is
                                // mapped into the item's error code before the item is posted.
                                for (PairingItem item : scannedDevices) {
                                    if (TextUtils.equals(item.getPairDeviceBean().getDeviceBean().getDeviceId(), bleDevice.getDeviceBean().getDeviceId())) {
                                        item.setPairStatus(2);
                                        item.setErrorCode(ErrorMessageMapper.toErrorInfo(getContext(), result));
                                        scannedDeviceLiveData.postValue(item);
                                        break;
                                    }
                                }
                            }
                        });
            }

        }
    }

    /**
     * Ends the search early: posts the first accepted device if there is one, signals that the
     * search finished, then stops the scan and the timer.
     */
    private void showFirstScannedDevice() {
        if (!scannedDevices.isEmpty()) {
            scannedDeviceLiveData.postValue(scannedDevices.get(0));
        }
        searchFinishedLiveData.postValue(true);
        stopSearch();
    }

    /**
     * Android 12 and later: the search starts only with location and Bluetooth permissions, the
     * location service and the nearby-devices permission all present.
     */
    public void startPairingAndroid12() {
        if (locationGranted && bluetoothGranted
                && locationServiceEnabled && nearbyDevicesGranted) {
            // Clears true flags left from an earlier attempt. The null check is needed because
            // unboxing an unset Boolean would throw.
            if (pairingFailedLiveData.getValue() != null &&
                    pairingFailedLiveData.getValue()) {
                pairingFailedLiveData.postValue(false);
            }
            if (pairingCompletedLiveData.getValue() != null &&
                    pairingCompletedLiveData.getValue()) {
                pairingCompletedLiveData.postValue(false);
            }
            startSearch(getContext(), deviceSsid, devicePassword);
        } else {
            // Otherwise the search is ended and the flags record which check failed.
            // pairingCompleted true means a location or Bluetooth permission is missing.
            // pairingCompleted false with pairingFailed true means both are granted but nearby
            // devices or the location service is not.
            showFirstScannedDevice();
            if (locationGranted && bluetoothGranted) {
                pairingCompletedLiveData.postValue(false);
                if (nearbyDevicesGranted && locationServiceEnabled) {
                    pairingFailedLiveData.postValue(false);
                } else {
                    pairingFailedLiveData.postValue(true);
                }
            } else {
                pairingCompletedLiveData.postValue(true);
            }
        }
    }

    /**
     * Cancelling the timer keeps onFinish from posting searchFinished after a stop; the scan
     * listener is released as well.
     */
    public void stopSearch() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        DeviceRepository.getInstance().stopScan();
        DeviceRepository.getInstance().releaseScanListener();
    }

    /**
     * Must run before the start methods, since they read these flags without refreshing them.
     */
    public void refreshPermissionState(Context context) {
        locationGranted = EnvChecker.isLocationGranted(context);
        bluetoothGranted = EnvChecker.isBluetoothGranted(context);
        locationServiceEnabled = DeviceListConverter.isLocationEnabled();
        nearbyDevicesGranted = EnvChecker.isNearbyDevicesGranted(context);
    }

    /**
     * Resets the per-search state before scanning so a fresh device can be accepted. Any older
     * timer is cancelled so only one countdown runs.
     */
    public void startSearch(Context context, String deviceSsid, String devicePassword) {
        Logger.d("*****************开启手动配网***************");
        devicePaired = false;
        scannedDevices.clear();
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // 120 * 1000 ms is a 120-second countdown that ticks every 1000 ms and logs the whole
        // seconds left.
        searchTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("ble search Countdown", "seconds remaining: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Log.d("ble search Countdown", "finished!");
                // On timeout, searchFinished is posted only if nothing was accepted; once a device
                // is accepted, its pairing result drives the screen instead.
                if (scannedDevices.isEmpty()) {
                    searchFinishedLiveData.postValue(true);
                }
            }
        }.start();
        // Every scan result goes to onDeviceScanned together with the credentials given here.
        DeviceRepository.getInstance().startScan(context,
                result -> {
                    onDeviceScanned(deviceSsid, devicePassword, result);
                });
    }

    /**
     * Below Android 12: the same flow as startPairingAndroid12, but without the nearby-devices
     * permission check.
     */
    public void startPairingLegacy() {
        if (locationGranted && bluetoothGranted && locationServiceEnabled) {
            if (pairingFailedLiveData.getValue() != null &&
                    pairingFailedLiveData.getValue()) {
                pairingFailedLiveData.postValue(false);
            }
            if (pairingCompletedLiveData.getValue() != null &&
                    pairingCompletedLiveData.getValue()) {
                pairingCompletedLiveData.postValue(false);
            }
            startSearch(getContext(), deviceSsid, devicePassword);
        } else {
            showFirstScannedDevice();
            if (locationGranted && bluetoothGranted) {
                pairingCompletedLiveData.postValue(false);
                if (bluetoothGranted && locationServiceEnabled) {
                    pairingFailedLiveData.postValue(false);
                } else {
                    pairingFailedLiveData.postValue(true);
                }
            } else {
                pairingCompletedLiveData.postValue(true);
            }
        }
    }

    /**
     * Refreshes the permission flags, then chooses the start method by SDK level; API 31 (Android
     * 12) and up also check nearby devices.
     */
    public void startManualConfig(Context context, boolean showUserHint) {
        refreshPermissionState(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            startPairingAndroid12();
        } else {
            startPairingLegacy();
        }
    }
}
