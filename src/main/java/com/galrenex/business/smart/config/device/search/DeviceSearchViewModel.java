/*
 * Drives a device search-and-pair screen. Wi-Fi, Bluetooth and location state read through
 * EnvChecker and DeviceListConverter become hint LiveData and a pairStep value. A two-minute
 * CountDownTimer checks after five ticks whether any device has been found, and a repository scan
 * starts one second after the timer. Scan results reach pairingItems through onDeviceFound,
 * deduplicated by device id. startPairing hands the chosen devices and the stored SSID and
 * password to the repository and writes progress and results back onto the same item objects. Pair
 * status 1 marks an item as pairing and 2 as having received a result, and isPairing, canExit and
 * markPairingError depend on these codes.
 */
package com.galrenex.business.smart.config.device.search;

import model.BleDevice;
import model.PairError;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.pairing.callback.PairingListener;
import app.pairing.ui.DeviceListConverter;
import app.pairing.ui.EnvChecker;
import app.pairing.ui.ErrorMessageMapper;
import model.PairingItem;
import logging.Logger;
import storage.KeyValueStore;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.bean.SsidBean;
import com.galrenex.business.smart.config.device.model.DeviceRepository;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.smart.config.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Device Search 页面逻辑
 * 检测WiFi、蓝牙、定位状态
 * 搜索设备并配网
 * 成功和失败状态显示
 */
public class DeviceSearchViewModel extends QuecBaseViewModel {
    /**
     * 搜索到的设备列表
     */
    public final MutableLiveData<List<PairingItem>> pairingItems = new MutableLiveData<>();
    /**
     * 配网步骤
     */
    public final MutableLiveData<Integer> pairStep;
    /**
     * 正在配网时的提示
     */
    public final MutableLiveData<Boolean> locationTip;
    /**
     * 搜索超时提示（true 表示仍未搜到设备）
     */
    public final MutableLiveData<Boolean> searchTimeout;
    /**
     * 倒计时结束
     */
    public final MutableLiveData<Boolean> countDownFinished;
    /**
     * Holds the Wi-Fi name and password set by setWifiInfo; startPairing sends null name and
     * password while it is unset.
     */
    public final MutableLiveData<SsidBean> ssidInfo;
    /**
     * WiFi、蓝牙已开启但定位未满足时为 true
     */
    public final MutableLiveData<Boolean> bleRequired;
    /**
     * WiFi 或蓝牙未开启时为 true
     */
    public final MutableLiveData<Boolean> wifiRequired;
    /**
     * Built without a Looper argument, so it binds to the constructing thread's Looper; it carries
     * only the delayed scan start, which stopCountDown removes.
     */
    private final Handler handler = new Handler();
    /**
     * Current flags written by refreshEnvState; the last* fields below are snapshots from
     * captureEnvState and checkLocation, which canSkipPairing compares against these.
     */
    public boolean wifiEnabled;
    public boolean bluetoothEnabled;
    public boolean locationReady;
    public boolean locationEnabled;
    public boolean lastWifiEnabled;
    public boolean lastBluetoothEnabled;
    public boolean lastLocationReady;
    public boolean lastLocationEnabled;
    /**
     * Loaded by loadSkipPermission; when true, startCountDown skips its refreshState call and
     * refreshState may take its shortcut.
     */
    public boolean skipPermission;
    /**
     * True from the constructor, which keeps the shortcut in refreshState disabled while it stays
     * true.
     */
    public boolean waitingForResult;
    /**
     * Read from KeyValueStore with an empty default; saveDevices treats an empty familyId or
     * searchZoomId as nothing to save.
     */
    public String familyId;
    public String searchZoomId;
    public final MutableLiveData<Boolean> pairingFinished;
    /**
     * Non-null while a search session exists: startCountDown returns early then, and only
     * stopCountDown sets it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * 记录内部计时器经过的秒数用于判断超时
     */
    public int timeoutTicks;
    /**
     * 标记是否应在本次会话中触发一次超时提示
     */
    public boolean timeoutPending;
    /**
     * Starts at 0; checkLocation sets it to 1 when location permission and location service are
     * both off, and canSkipPairing reads it when both are off again.
     */
    public int locationState;
    public boolean locationInitialized;
    /** The screen's names for the live data above. */
    public final MutableLiveData<List<PairingItem>> devicesLive = pairingItems;
    /**
     * Each of these aliases is assigned in the constructor to the same LiveData instance as a
     * field above, so a post under either name reaches observers of both; note the pairings, for
     * example bluetoothLive is wifiRequired and quitLive is locationTip.
     */
    public final MutableLiveData<Integer> scanState;
    public final MutableLiveData<Boolean> searchingLive;
    public final MutableLiveData<Boolean> noDeviceLive;
    public final MutableLiveData<Boolean> bluetoothLive;
    public final MutableLiveData<Boolean> locationLive;
    public final MutableLiveData<Boolean> quitLive;
    public final MutableLiveData<Boolean> navigateHomeLive;
    /**
     * Set by startScanning even when startCountDown then returns early because a timer is already
     * running.
     */
    public boolean hasScanned;
    /**
     * Refreshed by refreshEnvState; appPermissionGranted just copies locationReady.
     */
    public boolean hasBluetoothPermission;
    public boolean appPermissionGranted;

    /**
     * pairStep starts at 0, so the unboxing comparisons on it are safe at first; the other
     * LiveData start with null values, which readers check before unboxing.
     */
    public DeviceSearchViewModel() {
        pairStep = new MutableLiveData<>(0);
        locationTip = new MutableLiveData<>();
        searchTimeout = new MutableLiveData<>();
        countDownFinished = new MutableLiveData<>();
        ssidInfo = new MutableLiveData<>();
        bleRequired = new MutableLiveData<>();
        wifiRequired = new MutableLiveData<>();
        timeoutTicks = 0;
        timeoutPending = true;
        locationState = 0;
        locationInitialized = false;
        pairingFinished = new MutableLiveData<>();
        skipPermission = false;
        waitingForResult = true;
        scanState = pairStep;
        searchingLive = countDownFinished;
        noDeviceLive = searchTimeout;
        bluetoothLive = wifiRequired;
        locationLive = bleRequired;
        quitLive = locationTip;
        navigateHomeLive = pairingFinished;
    }

    /** Leaving is refused (and the quit dialog asked for) while a device is pairing. */
    public boolean canExit() {
        // Delegates to canStartPairing, so a refusal also posts true to locationTip.
        return canStartPairing();
    }

    public void release() {
        // Removes the scan listener, posts an empty list and stops both the timer and the
        // repository scan.
        clearPairingItems();
    }

    /** Stops the search while the screen is away; coming back moves the step from 3 to 1 again. */
    public void pauseSearch() {
        stopCountDown();
        // Uses setValue, so it must run on the main thread; updateStateBelow31 and
        // updateStateAbove31 turn step 3 back into 1 once every condition holds.
        pairStep.setValue(3);
    }

    public void scanDevices(Context context, boolean initialScan) {
        refreshState(context, initialScan);
    }

    public void initLocationState() {
        checkLocation(getAppContext());
    }

    public void initDeviceSearch() {
        loadSkipPermission();
        loadFamilyAndRoom();
        // Loads the skip flag and the family and room ids, then takes the Wi-Fi and Bluetooth
        // snapshot that canSkipPairing later compares against.
        captureEnvState(getAppContext());
    }

    public void resetSearch() {
        stopCountDown();
    }

    public boolean checkPermissions(Activity activity) {
        return isEnvReady(activity);
    }

    /** Wi-Fi credentials are asked for until a device of the list has paired with them. */
    public boolean needsWifiConfig(List<PairingItem> items) {
        return shouldShowPairingTip(items);
    }

    public void addDevices(Activity activity, List<PairingItem> items) {
        startPairing(activity, items);
    }

    public void prepareSearch(Context context) {
        refreshEnvState(context);
    }

    public void onSettingsOpened() {
        captureEnvState(getAppContext());
    }

    public void launchSettings(Context context) {
        // Snapshots all four last* values before the user leaves for settings, so canSkipPairing
        // can tell on return whether anything changed.
        captureEnvState(context);
        checkLocation(context);
    }

    public void onBluetoothEnabled() {
        refreshEnvState(getAppContext());
    }

    public void stopBluetoothSearch() {
        stopCountDown();
    }

    public void setWifiCredentials(String ssid, String pwd) {
        setWifiInfo(ssid, pwd);
    }

    public void syncDevices() {
        saveWifiInfo();
    }

    public void startScanning(Context context) {
        // Marks a scan as requested before starting the timer.
        hasScanned = true;
        startCountDown(context);
    }

    public void stopScanning() {
        stopCountDown();
    }

    /**
     * 保存ssid信息
     */
    public void setWifiInfo(String ssid, String pwd) {
        // setValue on ssidInfo means this must be called on the main thread.
        SsidBean ssidBean = new SsidBean();
        ssidBean.setSsid(ssid);
        ssidBean.setPwd(pwd);
        ssidInfo.setValue(ssidBean);
    }

    public void saveWifiInfo() {
        // Passes whatever ssidInfo holds, which is null if setWifiInfo was never called.
        DeviceListConverter.saveWifi(ssidInfo.getValue());
    }

    public void stopSmartConfig() {
        DeviceRepository.getInstance().stopSmartConfig();
    }

    /**
     * 重置配网步骤为 0
     */
    public void resetPairStep() {
        // postValue applies later on the main thread, so a setValue made in between, such as
        // pauseSearch's step 3, is overwritten by 0.
        pairStep.postValue(0);
    }

    /**
     * 启动设备扫描
     */
    public void searchDevices(Context context) {
        Logger.i("getSearchDevice");
        // The list is captured once per scan: found devices are appended to this same object,
        // which is the current pairingItems value when one exists, or a fresh list that is posted
        // on the first find.
        List<PairingItem> value = pairingItems.getValue();
        List<PairingItem> quecLists = value == null ? new ArrayList<>() : value;
        DeviceRepository.getInstance().startScan(context, result -> onDeviceFound(quecLists, result));
    }

    /**
     * 移除扫描监听
     */
    public void releaseListener() {
        DeviceRepository.getInstance().releaseScanListener();
    }

    /**
     * 扫描结果回调；去重后更新 pairingItems
     *
     * @param result 单个设备扫描结果
     */
    private void onDeviceFound(List<PairingItem> quecLists, QuecResult result) {
        // Failed results and results without data are dropped without any post.
        if (!result.isSuccess()) {
            return;
        }
        BleDevice data = (BleDevice) result.getData();
        if (data == null) {
            return;
        }
        // Deduplicates by device id with TextUtils.equals: with [A, B] listed, another result for
        // B reposts [A, B] unchanged, while a result for C appends it and posts [A, B, C].
        for (int i = 0; i < quecLists.size(); i++) {
            if (TextUtils.equals(data.getDeviceInfo().getDeviceId(), quecLists.get(i).getPairDeviceBean().getDeviceInfo().getDeviceId())) {
                pairingItems.postValue(quecLists);
                return;
            }
        }
        quecLists.add(new PairingItem(data));
        pairingItems.postValue(quecLists);
    }

    /**
     * 停止搜索
     */
    public void stopScan() {
        DeviceRepository.getInstance().stopScan();
    }

    /**
     * 开始配网
     */
    public void startPairing(Context context, List<PairingItem> deviceIdList) {
        Logger.d("DeviceSearchViewModel", "startPairing: " + deviceIdList.size());
        // Pairing proceeds only with location permission and location service both on; otherwise
        // isEnvReady refreshes the state and hints and no item is touched.
        if (!isEnvReady(context)) {
            return;
        }
        String wifiName = null;
        String wifiPwd = null;
        if (ssidInfo.getValue() != null) {
            wifiName = ssidInfo.getValue().getSsid();
            wifiPwd = ssidInfo.getValue().getPwd();
        }
        List<BleDevice> blDevices = new ArrayList<>();
        // Each chosen item is set to status 1 before the repository call, so isPairing reports
        // true at once and canExit refuses leaving.
        for (PairingItem item : deviceIdList) {
            item.setPairStatus(1);
            blDevices.add(item.getPairDeviceBean());
        }
        // Both callbacks walk the current pairingItems value, update the first item whose device
        // id matches, and repost the same list so observers redraw.
        DeviceRepository.getInstance().restartScan(blDevices, wifiName, wifiPwd, new PairingListener() {
            @Override
            public void onProgress(@NonNull BleDevice pairDeviceBean, float progress) {
                Logger.d("DeviceSearchViewModel", "onUpdatePairingStatus: " + progress);
                List<PairingItem> list = pairingItems.getValue();
                for (PairingItem item : list) {
                    if (TextUtils.equals(item.getPairDeviceBean().getDeviceInfo().getDeviceId(), pairDeviceBean.getDeviceInfo().getDeviceId())) {
                        item.setProgress(progress);
                        pairingItems.postValue(list);
                        break;
                    }
                }
            }

            @Override
            public void onResult(@NonNull BleDevice pairDeviceBean, boolean success, @NonNull PairError error) {
                Logger.d("DeviceSearchViewModel", "onUpdatePairingResult: " + success + "  " + error);
                List<PairingItem> list = pairingItems.getValue();
                for (PairingItem item : list) {
                    if (TextUtils.equals(item.getPairDeviceBean().getDeviceInfo().getDeviceId(), pairDeviceBean.getDeviceInfo().getDeviceId())) {
                        item.setPairStatus(2);
                        item.setErrorCode(ErrorMessageMapper.toErrorInfo(getAppContext(), error));
                        pairingItems.postValue(list);
                        break;
                    }
                }
            }

            @Override
            public void onStateChanged(@NonNull BleDevice pairDeviceBean) {
            }
        });
    }

    /**
     * 定位就绪且已开启时返回 true，否则刷新状态并返回 false
     */
    public boolean isEnvReady(Context context) {
        // Both the permission and the service are required; on failure refreshState(context,
        // false) runs, which may mark pairing errors and post hints before false is returned.
        if (!(locationReady && locationEnabled)) {
            refreshState(context, false);
            return false;
        }
        return true;
    }

    /**
     * 返回 false 表示正在配网，同时发出提示
     */
    public boolean canStartPairing() {
        // Posts true to locationTip, which the screen observes as quitLive, so a refused exit also
        // raises the quit prompt.
        if (isPairing()) {
            locationTip.postValue(true);
            return false;
        }
        return true;
    }

    /**
     * 清空列表并停止倒计时，同时移除扫描监听
     */
    public void clearPairingItems() {
        releaseListener();
        pairingItems.postValue(new ArrayList<>());
        stopCountDown();
    }

    /**
     * 传入列表中有可配网设备，且当前没有可配网设备正在配网或已成功时返回 true
     */
    public boolean shouldShowPairingTip(List<PairingItem> pairableItems) {
        // Example: with pairable device X passed in, the result is false if any pairable item in
        // the current list has status 1 or has succeeded, and true if none has or the current list
        // is null.
        boolean hasPairable = false;
        for (PairingItem pairableItem : pairableItems) {
            if (isPairable(pairableItem)) {
                hasPairable = true;
                break;
            }
        }
        if (!hasPairable) {
            return false;
        }
        List<PairingItem> pairingItems = this.pairingItems.getValue();
        if (pairingItems == null) {
            return true;
        }
        boolean pairedSuccess = false;
        for (PairingItem pairingItem : pairingItems) {
            // The loop continues after a match, but the result is the same as breaking early.
            if (isPairable(pairingItem) && (pairingItem.getPairStatus() == 1 || pairingItem.isSuccess())) {
                pairedSuccess = true;
            }
        }
        return !pairedSuccess;
    }

    private boolean isPairable(PairingItem item) {
        // Inverts DeviceUtils.isUnpairable, so unpairable devices are ignored by
        // shouldShowPairingTip.
        return !DeviceUtils.INSTANCE.isUnpairable(item.getPairDeviceBean());
    }

    public boolean isPairing() {
        // A null list counts as not pairing.
        if (pairingItems.getValue() == null) {
            return false;
        }
        for (PairingItem item : pairingItems.getValue()) {
            if (item.getPairStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public void stopCountDown() {
        // Also stops the repository scan and drops the pending delayed searchDevices call, so
        // stopping within the first second means no scan starts at all.
        stopScan();
        handler.removeCallbacksAndMessages(null);
        // Nulling the timer lets a later startCountDown begin a fresh session.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Loading is cleared for either outcome, but only a success posts pairingFinished, which is
     * navigateHomeLive.
     */
    private void onPairResult(QuecResult result) {
        setLoading(false);
        if (result.isSuccess()) {
            pairingFinished.postValue(true);
        }
    }

    public void saveDevices(List<PairingItem> pairingItems) {
        // Without a family or room id nothing is saved, yet finish is still posted so the screen
        // can move on.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(searchZoomId)) {
            pairingFinished.postValue(true);
            return;
        }
        List pairingDeviceList = new ArrayList<>();
        // Converts the items with the family and room ids into the list passed to setDevicesInfo.
        pairingDeviceList.addAll(DeviceListConverter.convertDevices(familyId, searchZoomId, pairingItems));
        setLoading(true);
        DeviceRepository.getInstance().setDevicesInfo(true, pairingDeviceList, this::onPairResult);
    }

    /**
     * 加载家庭和房间数据
     */
    public void loadFamilyAndRoom() {
        // Missing keys yield empty strings, which send saveDevices down its early finish.
        familyId = KeyValueStore.getInstance().getString("familyId", "");
        searchZoomId = KeyValueStore.getInstance().getString("room_id", "");
    }

    /**
     * 加载“跳过权限”标志
     */
    public void loadSkipPermission() {
        skipPermission = DeviceListConverter.loadSkipFlag();
    }

    /**
     * 记录当前权限状态快照，用于后续对比是否发生变化
     */
    public void captureEnvState(Context context) {
        // Only Wi-Fi and Bluetooth are snapshotted here; the location snapshot comes from
        // checkLocation.
        lastWifiEnabled = EnvChecker.isWifiEnabled(context);
        lastBluetoothEnabled = EnvChecker.isBluetoothEnabled(context);
    }

    /**
     * 读取蓝牙、定位、WiFi 的当前开启/就绪状态
     */
    public void refreshEnvState(Context context) {
        // Unlike captureEnvState, this writes the current fields that canSkipPairing and the
        // updateState methods read.
        wifiEnabled = EnvChecker.isWifiEnabled(context);
        bluetoothEnabled = EnvChecker.isBluetoothEnabled(context);
        locationReady = DeviceListConverter.hasLocationPermission();
        locationEnabled = EnvChecker.isLocationEnabled(context);
        hasBluetoothPermission = EnvChecker.isBluetoothGranted(context);
        appPermissionGranted = locationReady;
    }

    /**
     * 对比当前与先前记录的状态，判断是否可直接推进配对步骤
     */
    private boolean canSkipPairing() {
        //之前没有，现在都没有，直接跳过，不用做任何处理
        //之前有，现在不变，可跳过
        if (!lastWifiEnabled && !lastBluetoothEnabled && !wifiEnabled && !bluetoothEnabled) {
            // Example: Wi-Fi and Bluetooth both on before and now returns true at the next check;
            // Wi-Fi off before but on now, with Bluetooth on, needs the location checks below.
            return true;
        }
        if (lastWifiEnabled == wifiEnabled && bluetoothEnabled == lastBluetoothEnabled) {
            return true;
        }
        if (wifiEnabled && bluetoothEnabled) {
            // With permission and service both off, the answer depends on locationState: 1, as set
            // by checkLocation, skips; 0 does not.
            if (!locationReady && !locationEnabled) {
                return locationState != 0;
            }
            // With at least one location flag on, skipping is allowed only if both location flags
            // match the checkLocation snapshot.
            if (lastLocationReady == locationReady && lastLocationEnabled == locationEnabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新WiFi、蓝牙、定位状态，定位未满足时标记配网错误，并根据条件推进配对步骤或更新提示
     */
    public void refreshState(Context context, boolean initialScan) {
        refreshEnvState(context);
        // This runs before the shortcut check, so items are marked as failed even when the step is
        // then advanced.
        if (!locationReady || !locationEnabled) {
            markPairingError();
        }
        // The shortcut applies only when this is not the initial scan, skipPermission is true and
        // waitingForResult is false. Only then, and only if canSkipPairing agrees, is the step advanced
        // from 0 without updating the WiFi, Bluetooth and location hints.
        if (!(initialScan || !skipPermission || waitingForResult) && canSkipPairing()) {
            advanceStep();
            return;
        }
        // From Android 12 (API 31) the location service must also be on; below that, location
        // permission with Wi-Fi and Bluetooth is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateStateAbove31();
        } else {
            updateStateBelow31();
        }
    }

    /**
     * Android 12 以下：WiFi、蓝牙开启且定位就绪时推进步骤，否则更新提示
     */
    private void updateStateBelow31() {
        // Outcomes: all three on clears the hints and moves step 0 or 3 to 1; Wi-Fi and Bluetooth
        // on without permission posts wifiRequired false and bleRequired true; otherwise
        // wifiRequired is posted true and bleRequired is left as it was.
        if (wifiEnabled && bluetoothEnabled && locationReady) {
            // The hints are cleared only when they currently hold true, which avoids redundant
            // posts.
            if (bleRequired.getValue() != null && bleRequired.getValue()) {
                bleRequired.postValue(false);
            }
            if (wifiRequired.getValue() != null && wifiRequired.getValue()) {
                wifiRequired.postValue(false);
            }
            // Other steps such as 1, 2 or 5 are left unchanged; for example, step 3 from
            // pauseSearch becomes 1 once conditions are met.
            if (pairStep.getValue() == 0 || pairStep.getValue() == 3) {
                pairStep.postValue(1);
            }
        } else if (wifiEnabled && bluetoothEnabled) {
            wifiRequired.postValue(false);
            // In this branch locationReady is always false, so this condition is false and
            // bleRequired is posted true.
            if (bluetoothEnabled && locationReady) {
                bleRequired.postValue(false);
            } else {
                bleRequired.postValue(true);
            }
        } else {
            wifiRequired.postValue(true);
        }
    }

    /**
     * Same as updateStateBelow31 but also requires locationEnabled; in the middle branch,
     * bleRequired turns true when either location flag is off.
     */
    private void updateStateAbove31() {
        if (wifiEnabled && bluetoothEnabled && locationReady && locationEnabled) {
            if (bleRequired.getValue() != null && bleRequired.getValue()) {
                bleRequired.postValue(false);
            }
            if (wifiRequired.getValue() != null && wifiRequired.getValue()) {
                wifiRequired.postValue(false);
            }
            if (pairStep.getValue() == 0 || pairStep.getValue() == 3) {
                pairStep.postValue(1);
            }

        } else if (wifiEnabled && bluetoothEnabled) {
            wifiRequired.postValue(false);
            if (locationEnabled && locationReady) {
                bleRequired.postValue(false);
            } else {
                bleRequired.postValue(true);
            }
        } else {
            wifiRequired.postValue(true);
        }
    }

    /**
     * 配对步骤为 0 时推进一步
     */
    public void advanceStep() {
        // Only 0 advances to 1; step 3 stays until an updateState method runs.
        if (pairStep.getValue() == 0) {
            pairStep.postValue(1);
        }
    }

    /**
     * 更新配对步骤：全部条件就绪时设为 5
     */
    public void updatePairStep() {
        // Posts step 5 only when every condition required at this API level holds; otherwise the
        // step is untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (wifiEnabled && bluetoothEnabled && locationReady && locationEnabled) {
                pairStep.postValue(5);
            }
        } else {
            if (wifiEnabled && bluetoothEnabled && locationReady) {
                pairStep.postValue(5);
            }
        }
    }

    /**
     * 启动2分钟的搜索倒计时：每秒计数，达到阈值时判断是否超时
     */
    public void startCountDown(Context context) {
        // A running timer makes this a no-op, so repeated calls do not stack timers or scans.
        if (countDownTimer != null) {
            return;
        }
        // Without the skip flag, state is refreshed first, which may post hints, mark errors or
        // advance the step.
        if (!skipPermission) {
            Logger.v("startCountDownTimer");
            refreshState(context, false);
        }
        timeoutPending = true;
        timeoutTicks = 0;
        Logger.i("startCountDownTimer");
        // The repository scan starts one second after the timer is created.
        handler.postDelayed(() -> searchDevices(context), 1000);
        // Runs 120000 ms and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(1000 * 60 * 2, 1000) {

            @Override
            public void onTick(long l) {
                timeoutTicks++;
                if (timeoutPending) {
                    // Example: the fifth tick, about five seconds in, posts searchTimeout false if
                    // any device is listed and true otherwise; timeoutPending then turns false, so
                    // later ticks only count.
                    if (timeoutTicks >= 5) {
                        timeoutPending = false;
                        if (pairingItems.getValue() != null && !pairingItems.getValue().isEmpty()) {
                            searchTimeout.postValue(false);
                        } else {
                            searchTimeout.postValue(true);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // The timer field is not nulled here, so startCountDown stays a no-op until
                // stopCountDown runs.
                countDownFinished.postValue(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * 记录定位就绪/开启状态，二者均未满足时将 locationState 置为 1
     */
    public void checkLocation(Context context) {
        // Writes the location snapshot that canSkipPairing compares; locationState is raised to 1
        // here but never lowered back to 0.
        lastLocationReady = DeviceListConverter.hasLocationPermission();
        lastLocationEnabled = EnvChecker.isLocationEnabled(context);
        if (!lastLocationReady) {
            if (!lastLocationEnabled) {
                locationState = 1;
            }
        }
    }

    /**
     * 将未完成配网的设备标记为蓝牙连接失败
     */
    public void markPairingError() {
        // A null or empty list has nothing to mark and leaves the scan listener in place.
        if (pairingItems.getValue() == null || pairingItems.getValue().isEmpty()) {
            return;
        }
        DeviceRepository.getInstance().releaseScanListener();
        List<PairingItem> pairingItems = this.pairingItems.getValue();
        for (PairingItem pairingItem : pairingItems) {
            // Items that already received a result keep their error; every other item gets a
            // Bluetooth-connect failure carrying the quec_open_system_ble_and_retry message,
            // whether or not it has a retry button.
            if (pairingItem.getPairStatus() == 2) {
                continue;
            }
            //有重试按钮
            if (pairingItem.isRetry()) {
                pairingItem.setErrorCode(new PairError(PairError.ErrorType.QUEC_PAIRING_BLE_CONNECTED_FAIL, PairError.ErrorType.QUEC_PAIRING_BLE_CONNECTED_FAIL.getCode(), getAppContext().getString(R.string.quec_open_system_ble_and_retry), -1, null));
            } else {//无重试按钮
                pairingItem.setErrorCode(new PairError(PairError.ErrorType.QUEC_PAIRING_BLE_CONNECTED_FAIL, PairError.ErrorType.QUEC_PAIRING_BLE_CONNECTED_FAIL.getCode(), getAppContext().getString(R.string.quec_open_system_ble_and_retry), -1, null));
            }
        }
        // Statuses are not changed, so an item still at 1 keeps isPairing true after this repost.
        this.pairingItems.postValue(pairingItems);
    }
}
