/*
 * Runs the search-and-commission flow for a Matter device that the user adds by QR code.
 * parseQrIntent turns the code into a SetupPayload and a single pending DeviceBean, and it must
 * run before startSearch, because both scan paths return early without a payload. Each scan keeps
 * only its first hit and then posts deviceList into foundDevices. Binding begins when
 * handleDeviceState sees state 102. From there, network callbacks, a per-device CountDownTimer
 * registered with ConfigTimerManager and a two-second polling task move the bean through states
 * 103–107 to an end state in 108–111, and most changes go back to observers through
 * updateDeviceState. refreshPermissions snapshots the environment flags that the SDK-specific
 * prompt methods read.
 */
package com.galrenex.business.smart.config.device.matter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import chip.setuppayload.DiscoveryCapability;
import chip.setuppayload.OptionalQRCodeInfo;
import chip.setuppayload.SetupPayload;
import chip.setuppayload.SetupPayloadParser;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.bean.DeviceBingdingResult;
import com.galrenex.business.smart.config.device.bean.DeviceState;
import com.galrenex.business.smart.config.device.bean.MatterAuthenticationBean;
import com.galrenex.business.smart.config.device.bean.MatterProductInfo;
import com.galrenex.business.smart.config.device.bean.SsidBean;
import com.galrenex.business.smart.config.device.model.DeviceCodes;
import com.galrenex.business.smart.config.device.model.MatterManager;
import com.galrenex.sdk.matter.ble.BLEScanDevice;
import com.galrenex.sdk.matter.client.MatterClient;
import com.galrenex.sdk.matter.discovery.DeviceInfo;
import com.galrenex.sdk.matter.utils.NodeIdUtils;
import com.galrenex.sdk.matter.utils.PayloadUtils;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import logging.Logger;
import storage.KeyValueStore;
import app.smartconfig.ConfigTimerManager;
import app.pairing.ui.EnvChecker;
import util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchMatterViewModel extends QuecBaseViewModel {
    /**
     * The one 120-second search countdown. startSearch creates it only while it is null, and
     * cancelSearchTimer sets it back to null so the next search builds a fresh one.
     */
    private CountDownTimer searchTimer;
    /**
     * Bean built from the parsed QR payload and held as the only entry of deviceList. The
     * product-info callback changes it in place, so observers of that list see the new name and
     * image without a new list.
     */
    private DeviceBean pendingDevice;
    /**
     * Assigned in parseQrIntent from NodeIdUtils and passed to both commissioning calls, so it
     * must be set before binding starts.
     */
    private long nodeId;
    public String roomId;
    public String familyId;
    /**
     * First BLE scan hit. While it is non-null, later scan results are ignored, and parseQrIntent
     * also checks it to decide whether to publish the device list right away.
     */
    private BLEScanDevice bleDevice;
    /**
     * First on-network discovery hit. startOnNetworkCommission reads its ipAddress directly, so
     * on-network binding depends on discovery having succeeded.
     */
    private DeviceInfo matterDeviceInfo;
    private DeviceState lastDeviceState;
    /**
     * 0 selects the BLE scan and Wi-Fi provisioning, and 1 selects on-network discovery and
     * commissioning. parseQrIntent sets it from the payload's discovery capabilities.
     */
    public int pairMode;
    public String matterCode;
    /**
     * The same list instance is posted to foundDevices each time, so in-place edits to its beans
     * reach observers on the next post.
     */
    public List<DeviceBean> deviceList;
    /**
     * Backing list of deviceStates. addDeviceState appends to it and reposts the same instance,
     * and the reset paths clear it.
     */
    public List<DeviceState> deviceStateList;
    /**
     * One-shot flag for the five-tick empty-result check. startSearch re-arms it on every call.
     */
    public boolean shortWaitPending;
    public int scanTicks;
    /**
     * Incremented on each connect or timer failure, set to the 1-based position of a state that
     * reaches 106, and reset to 0 when states are cleared.
     */
    public int failureCount;
    public SetupPayload setupPayload;
    public final MutableLiveData<SetupPayload> setupPayloadLive;
    public final MutableLiveData<List<DeviceBean>> foundDevices;
    public final MutableLiveData<List<DeviceState>> deviceStates;
    private final Handler mainHandler;
    public final MutableLiveData<Integer> uiState;
    public final MutableLiveData<Integer> searchState;
    public final MutableLiveData<Boolean> needPermissionEvent;
    public final MutableLiveData<Boolean> noDeviceFound;
    public final MutableLiveData<Boolean> searchTimeout;
    public final MutableLiveData<SsidBean> wifiCredentials;
    public final MutableLiveData<Boolean> wifiPermissionTip;
    public final MutableLiveData<Boolean> locationPermissionTip;
    /**
     * Starts at -1. setWifiCredentials posts 0, and updateListStatus posts the count from
     * LocationUtils.countBound.
     */
    public final MutableLiveData<Integer> listStatus;
    public final MutableLiveData<Boolean> sameFabric;
    public final MutableLiveData<MatterAuthenticationBean> attestationFailure;
    public final MutableLiveData<Integer> newDevicePosition;
    public boolean bleEnabled;
    public boolean locationEnabled;
    public boolean wifiConnected;
    public boolean nearbyDevicesPermitted;
    public boolean hasPendingBinding;
    public boolean completionShown;
    private final MatterManager matterManager;

    public DeviceSearchMatterViewModel() {
        // One boxed zero is shared as the initial value of uiState and searchState, so getValue()
        // on those two is never null and the intValue() calls below cannot hit a null.
        Integer num = 0;
        this.matterManager = MatterManager.getInstance();
        this.foundDevices = new MutableLiveData<>();
        this.newDevicePosition = new MutableLiveData<>();
        this.uiState = new MutableLiveData<>(num);
        this.needPermissionEvent = new MutableLiveData<>();
        this.noDeviceFound = new MutableLiveData<>();
        this.searchTimeout = new MutableLiveData<>();
        this.wifiCredentials = new MutableLiveData<>();
        this.wifiPermissionTip = new MutableLiveData<>();
        this.locationPermissionTip = new MutableLiveData<>();
        this.deviceStates = new MutableLiveData<>();
        this.failureCount = 0;
        this.listStatus = new MutableLiveData<>(-1);
        this.searchState = new MutableLiveData<>(num);
        // A no-argument Handler binds to the constructing thread's Looper, so the ViewModel has to
        // be created on a Looper thread for the status-polling task to run.
        this.mainHandler = new Handler();
        this.hasPendingBinding = false;
        this.scanTicks = 0;
        this.shortWaitPending = true;
        this.deviceStateList = new ArrayList();
        this.completionShown = false;
        this.deviceList = new ArrayList();
        this.setupPayloadLive = new MutableLiveData<>();
        this.attestationFailure = new MutableLiveData<>();
        this.sameFabric = new MutableLiveData<>();
    }

    public void loadHomeIds() {
        // Both reads default to "", so the two ids are non-null after this call.
        this.familyId = KeyValueStore.getInstance().getString("familyId", "");
        this.roomId = KeyValueStore.getInstance().getString("room_id", "");
    }

    /**
     * Publishes the Wi-Fi name and password as one SsidBean and moves listStatus from -1 to 0.
     */
    public void setWifiCredentials(String ssid, String pwd) {
        SsidBean bean = new SsidBean();
        bean.setSsid(ssid);
        bean.setPwd(pwd);
        this.wifiCredentials.postValue(bean);
        this.listStatus.postValue(0);
    }

    /**
     * Only pairMode 0 needs these environment checks. In on-network mode the method jumps straight
     * to uiState 1.
     */
    public void refreshSearchState(Context context) {
        if (this.pairMode != 0) {
            this.uiState.postValue(1);
            return;
        }
        refreshPermissions(context);
        // If binding is underway (searchState 1) and Wi-Fi or the nearby-devices permission is
        // lost, the in-flight devices are marked failed. postValue is asynchronous, so the update
        // methods called below still read the old searchState on this pass.
        if (this.searchState.getValue().intValue() == 1 && (!this.wifiConnected || !this.nearbyDevicesPermitted)) {
            resetBindingState();
        }
        if (this.searchState.getValue().intValue() == 3) {
            this.searchState.postValue(1);
        }
        // Android 12 (API 31) and above adds the nearby-devices permission as a fourth
        // requirement, so a separate rule set applies there.
        if (Build.VERSION.SDK_INT >= 31) {
            updatePermissionStateSdk31();
        } else {
            updatePermissionStateLegacy();
        }
    }

    /**
     * Only takes a snapshot of the flags. The update and prompt methods read these fields and
     * never query the system, so call this first.
     */
    public void refreshPermissions(Context context) {
        this.bleEnabled = EnvChecker.isBluetoothEnabled(context);
        this.locationEnabled = EnvChecker.isLocationEnabled(context);
        this.wifiConnected = LocationUtils.isWifiConnected();
        this.nearbyDevicesPermitted = EnvChecker.hasNearbyDevicesPermission(context);
    }

    /**
     * With all four conditions met, any tip that is showing is hidden, and if no binding is
     * running, uiState moves from 0 or 3 to 1. Otherwise, during binding only the Wi-Fi tip is
     * driven, from nearby permission plus Wi-Fi. Outside binding, the location tip follows
     * Bluetooth plus location first. For example, Bluetooth on and location off posts only
     * locationPermissionTip true and leaves the Wi-Fi tip as it was.
     */
    public void updatePermissionStateSdk31() {
        if (this.bleEnabled && this.locationEnabled && this.wifiConnected && this.nearbyDevicesPermitted) {
            if (this.wifiPermissionTip.getValue() != null && this.wifiPermissionTip.getValue().booleanValue()) {
                this.wifiPermissionTip.postValue(false);
            }
            if (this.locationPermissionTip.getValue() != null && this.locationPermissionTip.getValue().booleanValue()) {
                this.locationPermissionTip.postValue(false);
            }
            if (this.searchState.getValue().intValue() == 1) {
                return;
            }
            if (this.uiState.getValue().intValue() == 0 || this.uiState.getValue().intValue() == 3) {
                this.uiState.postValue(1);
                return;
            }
            return;
        }
        if (this.searchState.getValue().intValue() == 1) {
            if (this.nearbyDevicesPermitted && this.wifiConnected) {
                this.wifiPermissionTip.postValue(false);
                return;
            } else {
                this.wifiPermissionTip.postValue(true);
                return;
            }
        }
        if (this.bleEnabled && this.locationEnabled) {
            this.locationPermissionTip.postValue(false);
            if (this.nearbyDevicesPermitted && this.wifiConnected) {
                this.wifiPermissionTip.postValue(false);
                return;
            } else {
                this.wifiPermissionTip.postValue(true);
                return;
            }
        }
        this.locationPermissionTip.postValue(true);
    }

    /**
     * Same decision tree for API levels below 31, without the nearby-devices permission. Here any
     * searchState other than 0 blocks the uiState move, not only state 1, and the Wi-Fi tip
     * follows location plus Wi-Fi.
     */
    public void updatePermissionStateLegacy() {
        if (this.bleEnabled && this.locationEnabled && this.wifiConnected) {
            if (this.wifiPermissionTip.getValue() != null && this.wifiPermissionTip.getValue().booleanValue()) {
                this.wifiPermissionTip.postValue(false);
            }
            if (this.locationPermissionTip.getValue() != null && this.locationPermissionTip.getValue().booleanValue()) {
                this.locationPermissionTip.postValue(false);
            }
            if (this.searchState.getValue().intValue() != 0) {
                return;
            }
            if (this.uiState.getValue().intValue() == 0 || this.uiState.getValue().intValue() == 3) {
                this.uiState.postValue(1);
                return;
            }
            return;
        }
        if (this.searchState.getValue().intValue() == 1) {
            if (this.locationEnabled && this.wifiConnected) {
                this.wifiPermissionTip.postValue(false);
                return;
            } else {
                this.wifiPermissionTip.postValue(true);
                return;
            }
        }
        if (this.bleEnabled && this.locationEnabled) {
            this.locationPermissionTip.postValue(false);
            if (this.locationEnabled && this.wifiConnected) {
                this.wifiPermissionTip.postValue(false);
                return;
            } else {
                this.wifiPermissionTip.postValue(true);
                return;
            }
        }
        this.locationPermissionTip.postValue(true);
    }

    /**
     * Posts uiState 5 only when every requirement for the running API level is met. When any check
     * fails, it posts nothing.
     */
    public void updatePermissionPrompt() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (this.bleEnabled && this.locationEnabled && this.wifiConnected && this.nearbyDevicesPermitted) {
                this.uiState.postValue(5);
                return;
            }
            return;
        }
        if (this.bleEnabled && this.locationEnabled && this.wifiConnected) {
            this.uiState.postValue(5);
        }
    }

    public void resetUiState() {
        this.uiState.postValue(0);
    }

    /**
     * Refuses while searchState is 1 and fires needPermissionEvent so the view can react.
     * Otherwise it returns true with no side effects.
     */
    public boolean canStartSearch() {
        if (this.searchState.getValue().intValue() == 1) {
            this.needPermissionEvent.postValue(true);
            return false;
        }
        return true;
    }

    /**
     * Each call resets the tick counter and the five-tick flag and starts the scan for the current
     * mode. The 120 s countdown is created only once, so a repeated call restarts scanning but
     * does not extend the overall timeout.
     */
    public void startSearch(Context context) {
        this.shortWaitPending = true;
        this.scanTicks = 0;
        if (this.pairMode == 0) {
            startBleScan(context);
        } else {
            startOnNetworkScan(context);
        }
        if (this.searchTimer != null) {
            return;
        }
        this.searchTimer = new CountDownTimer(120000L, 1000L) {
            @Override
            public void onTick(long ms) {
                DeviceSearchMatterViewModel deviceSearchMatterViewModel = DeviceSearchMatterViewModel.this;
                // A 120000 ms countdown with a 1000 ms interval ticks about once per second. Five
                // ticks therefore makes the early empty-result check fire roughly five seconds
                // after the search starts.
                int i = deviceSearchMatterViewModel.scanTicks + 1;
                deviceSearchMatterViewModel.scanTicks = i;
                // After five seconds, report whether anything has been found yet
                if (deviceSearchMatterViewModel.shortWaitPending && i >= 5) {
                    deviceSearchMatterViewModel.shortWaitPending = false;
                    if (deviceSearchMatterViewModel.foundDevices.getValue() != null && DeviceSearchMatterViewModel.this.foundDevices.getValue().size() > 0) {
                        DeviceSearchMatterViewModel.this.noDeviceFound.postValue(false);
                    } else {
                        DeviceSearchMatterViewModel.this.noDeviceFound.postValue(true);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Fires once the full two minutes pass without cancelSearchTimer being called.
                DeviceSearchMatterViewModel.this.searchTimeout.postValue(true);
            }
        };
        this.searchTimer.start();
    }

    public void cancelSearchTimer() {
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
            this.searchTimer = null;
        }
    }

    /**
     * Saves whatever SsidBean is current, which exists only after a setWifiCredentials post has
     * been dispatched.
     */
    public void handleWifiCredentials() {
        SsidBean bean = this.wifiCredentials.getValue();
        LocationUtils.saveWifiCredentials(bean);
    }

    public void startOnNetworkScan(Context context) {
        SetupPayload setupPayload = this.setupPayload;
        if (setupPayload == null) {
            return;
        }
        // Uses the payload discriminator and the same two-minute limit as the search timer. Only
        // the first non-null hit is kept, and what gets published is deviceList, not the
        // DeviceInfo itself.
        this.matterManager.discoverNetworkDevice(context, setupPayload.discriminator, 120000, new QuecCallback<DeviceInfo>() {
            @Override
            public void onResult(@NonNull QuecResult<DeviceInfo> result) {
                if (result.isSuccess()) {
                    if (result.getData() == null) {
                        return;
                    }
                    if (DeviceSearchMatterViewModel.this.matterDeviceInfo == null) {
                        DeviceSearchMatterViewModel.this.matterDeviceInfo = result.getData();
                        DeviceSearchMatterViewModel.this.foundDevices.postValue(DeviceSearchMatterViewModel.this.deviceList);
                        return;
                    }
                    return;
                }
                Log.e("getSearchDevice", "false");
            }
        });
    }

    public void stopBleScan() {
        Log.e("stopScan", "123456");
        this.matterManager.stopScan();
    }

    /**
     * Posts searchState 2 even when no devices are listed. Beans in states 101–105 are forced to
     * 108 with MODE_SIX, while beans already at 106 or beyond keep their state. The tracked states
     * are cleared and failureCount goes back to 0.
     */
    public void resetBindingState() {
        this.searchState.postValue(2);
        if (this.foundDevices.getValue() == null || this.foundDevices.getValue().size() == 0) {
            return;
        }
        if (this.hasPendingBinding) {
            this.hasPendingBinding = false;
        }
        this.deviceStateList.clear();
        this.failureCount = 0;
        this.deviceStates.postValue(this.deviceStateList);
        List<DeviceBean> tempFoundDevices = this.foundDevices.getValue();
        for (DeviceBean foundDevice : tempFoundDevices) {
            if (foundDevice.getDeviceBindState() == 101 || foundDevice.getDeviceBindState() == 102 || foundDevice.getDeviceBindState() == 103 || foundDevice.getDeviceBindState() == 104 || foundDevice.getDeviceBindState() == 105) {
                foundDevice.setDeviceBindState(108);
                foundDevice.setMessageType(DeviceCodes.MODE_SIX);
            }
        }
        this.foundDevices.postValue(tempFoundDevices);
    }

    /**
     * Full teardown. For every bean that has left state 0 and has not reached 111, it closes the
     * device controller and stops pairing for that node id. A failure is caught per bean, so the
     * loop goes on. Scanning, commissioning and the search timer then stop, and both LiveData
     * lists get new empty instances.
     */
    public void resetDevices() {
        if (this.deviceStates.getValue() != null && this.deviceStates.getValue().size() > 0) {
            LocationUtils.releaseDeviceStates(this.deviceStates.getValue());
        }
        List<DeviceBean> devices = this.foundDevices.getValue();
        if (devices != null) {
            for (DeviceBean bean : devices) {
                if (bean.getDeviceBindState() != 0 && bean.getDeviceBindState() != 111) {
                    try {
                        MatterClient.getInstance().getDeviceController().close();
                        MatterClient.getInstance().getDeviceController().stopDevicePairing(bean.getNodeId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        stopBleScan();
        this.matterManager.stopCommissioning();
        this.deviceStateList.clear();
        this.deviceStates.postValue(new ArrayList());
        this.foundDevices.postValue(new ArrayList());
        cancelSearchTimer();
    }

    /**
     * synchronized so that overlapping calls cannot interleave their writes to setupPayload,
     * pendingDevice and deviceList. nodeId is assigned before the null-intent check, so it is set
     * even when no intent is given.
     */
    public synchronized void parseQrIntent(Intent intent, Context context) {
        this.nodeId = NodeIdUtils.getNextAvailableId(context);
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Without extras, matterCode keeps its previous value, and that value is what gets
            // parsed.
            this.matterCode = bundle.getString("matter_code");
        }
        try {
            // If parsing throws, the catch posts a null payload. If the parser returns null, the
            // null payload is posted after the if block.
            this.setupPayload = new SetupPayloadParser().parseQrCode(this.matterCode);
            if (this.setupPayload != null) {
                Logger.log("Matter配网", "扫描成功，开始配网");
                // BLE is checked first, so a code that supports both BLE and on-network pairing
                // gets pairMode 0.
                if (this.setupPayload.discoveryCapabilities.contains(DiscoveryCapability.BLE)) {
                    this.pairMode = 0;
                } else if (this.setupPayload.discoveryCapabilities.contains(DiscoveryCapability.ON_NETWORK)) {
                    this.pairMode = 1;
                    OptionalQRCodeInfo linkedCodeInfo = this.setupPayload.optionalQRCodeInfo.get(172);
                    // Compares the optional QR field with the current fabric id in lowercase hex.
                    // For example, fabric id 255 matches the data "ff". Only a match posts
                    // sameFabric, and a mismatch posts nothing.
                    if (linkedCodeInfo != null && linkedCodeInfo.data != null && linkedCodeInfo.data.equals(Long.toHexString(MatterClient.getInstance().getFabricId()))) {
                        this.sameFabric.postValue(true);
                    }
                }
                // Clearing first means deviceList holds exactly one bean after every successful
                // parse, even when a code is scanned again.
                this.deviceList.clear();
                this.pendingDevice = new DeviceBean();
                this.pendingDevice.setDeviceType(DeviceCodes.MODE_TWO);
                this.pendingDevice.setDiscriminator(this.setupPayload.discriminator);
                this.pendingDevice.setMatterVendorId(this.setupPayload.vendorId);
                this.pendingDevice.setMatterProductId(this.setupPayload.productId);
                this.pendingDevice.setMatterVersion("" + this.setupPayload.version);
                this.pendingDevice.setNodeId(this.nodeId);
                this.pendingDevice.setFabricId(MatterClient.getInstance().getFabricId());
                if (PayloadUtils.isQuecDevicePair(this.setupPayload)) {
                    this.pendingDevice.setIsNative(1);
                    this.pendingDevice.setName(context.getString(R.string.quec_matter_quec_deafault_name));
                } else {
                    this.pendingDevice.setIsNative(0);
                    this.pendingDevice.setName(context.getString(R.string.quec_matter_default_name));
                }
                this.deviceList.add(this.pendingDevice);
                // Publishes now only if a BLE device was already found. Otherwise the BLE scan
                // callback posts the list when it gets its first hit.
                if (PayloadUtils.isBLEPair(this.setupPayload) && this.bleDevice != null) {
                    this.foundDevices.postValue(this.deviceList);
                }
                this.matterManager.fetchVendorInfo(this.setupPayload.vendorId);
                this.matterManager.fetchProductInfo(this.setupPayload.vendorId, this.setupPayload.productId, new QuecCallback<MatterProductInfo>() {
                    @Override
                    public void onResult(@NonNull QuecResult<MatterProductInfo> result) {
                        if (result.isSuccess()) {
                            // Keeps the default name set above when the product has no name, but
                            // always overwrites the image and device type id.
                            String name = result.getData().getProductName();
                            if (name != null) {
                                DeviceSearchMatterViewModel.this.pendingDevice.setName(name);
                            }
                            DeviceSearchMatterViewModel.this.pendingDevice.setDeviceImage(result.getData().getLogoUrl());
                            DeviceSearchMatterViewModel.this.pendingDevice.setDeviceTypeId(result.getData().getDeviceTypeId());
                            if (PayloadUtils.isBLEPair(DeviceSearchMatterViewModel.this.setupPayload) && DeviceSearchMatterViewModel.this.bleDevice != null) {
                                // With one bean in deviceList, the position is 0. The view is told
                                // to refresh that row only when the list was already shown through
                                // the BLE path.
                                int position = DeviceSearchMatterViewModel.this.deviceList.indexOf(DeviceSearchMatterViewModel.this.pendingDevice);
                                if (position >= 0) {
                                    DeviceSearchMatterViewModel.this.newDevicePosition.postValue(Integer.valueOf(position));
                                }
                            }
                        }
                    }
                });
            }
            this.setupPayloadLive.postValue(this.setupPayload);
        } catch (Exception e) {
            this.setupPayloadLive.postValue(null);
            e.printStackTrace();
        }
    }

    public void startBleScan(Context context) {
        if (this.setupPayload == null) {
            return;
        }
        Logger.log("Matter配网", "开始扫描蓝牙");
        // Matches the advertisement by payload discriminator for up to 120 s. Only the first
        // non-null hit is stored, and it triggers the first publication of deviceList.
        this.matterManager.scanBleDevice(context, this.setupPayload.discriminator, 120000, new QuecCallback<BLEScanDevice>() {
            @Override
            public void onResult(@NonNull QuecResult<BLEScanDevice> result) {
                if (result.isSuccess()) {
                    if (result.getData() == null) {
                        return;
                    }
                    if (DeviceSearchMatterViewModel.this.bleDevice == null) {
                        DeviceSearchMatterViewModel.this.bleDevice = result.getData();
                        DeviceSearchMatterViewModel.this.foundDevices.postValue(DeviceSearchMatterViewModel.this.deviceList);
                        Logger.log("Matter配网", "扫描蓝牙成功");
                        return;
                    }
                    return;
                }
                Log.e("getSearchDevice", "false");
            }
        });
    }

    public void updateListStatus(List<DeviceBean> devices) {
        int status = LocationUtils.countBound(devices);
        this.listStatus.postValue(Integer.valueOf(status));
    }

    /**
     * Marks the bean 101 and tracks it under its list position. updateDeviceState later finds
     * entries by this stored position, not by their index in deviceStateList.
     */
    public void addDeviceState(int position, DeviceBean bean) {
        DeviceState state = new DeviceState();
        state.setPosition(position);
        bean.setDeviceBindState(101);
        state.setDeviceBean(bean);
        this.deviceStateList.add(state);
        this.deviceStates.postValue(this.deviceStateList);
    }

    /**
     * Resets only when LocationUtils.isAllFinished accepts the whole list. The completion screen
     * (uiState 4) appears at most once, because no method here clears completionShown.
     */
    public void onAllDevicesFinished(List<DeviceState> totalState) {
        if (LocationUtils.isAllFinished(totalState)) {
            this.deviceStateList.clear();
            this.failureCount = 0;
            this.searchState.postValue(2);
            this.hasPendingBinding = false;
            if (!this.completionShown) {
                this.uiState.postValue(4);
                this.completionShown = true;
            }
        }
    }

    public void handleDeviceState(DeviceState deviceState, List<DeviceState> totalStats, Context context) {
        DeviceBean config = deviceState.getDeviceBean();
        int index = deviceState.getPosition();
        // Observers may pass the same state more than once. Comparing with the recorded previous
        // state makes each state transition run its action a single time.
        if (config.getDeviceBindPreState() == config.getDeviceBindState()) {
            return;
        }
        config.setDeviceBindPreState(config.getDeviceBindState());
        switch (config.getDeviceBindState()) {
            // 102 starts connecting and the binding timer. 104 starts provisioning for the current
            // mode. 106 starts status polling. 108–111 are end states that stop the per-device
            // timer. Any other state is only logged.
            case 102:
                startBinding(config, index, context);
                break;
            case 103:
            case 105:
            case 107:
            default:
                Log.e("index==", "" + this.failureCount);
                break;
            case 104:
                if (this.pairMode == 0) {
                    // In BLE mode the Wi-Fi credentials must already be set, because getValue() is
                    // dereferenced directly here.
                    startWifiProvisioning(context, this.wifiCredentials.getValue().getSsid(), this.wifiCredentials.getValue().getPwd(), index, config);
                } else {
                    startOnNetworkCommission(context, index, config);
                }
                Log.e("index==", "" + this.failureCount);
                break;
            case 106:
                // Uses the 1-based position of this state in the caller's list. For example, the
                // second of two tracked devices reaching 106 sets failureCount to 2.
                this.failureCount = totalStats.indexOf(deviceState) + 1;
                stopCommissioning();
                // Jumping the timing to 90 means the binding timer's tick reaches 120 about 30
                // seconds later and ends polling through onFinish. The 80-second rule no longer
                // applies because the state becomes 107.
                config.setBindingTiming(90);
                startStatusPolling(index, config, context);
                Log.e("index==", "" + this.failureCount);
                break;
            case 108:
            case 109:
            case 110:
            case 111:
                deviceState.setEnd(true);
                cancelDeviceTimer(config);
                Log.e("index==", "" + this.failureCount);
                break;
        }
    }

    public void stopCommissioning() {
        this.matterManager.stopCommissioning();
    }

    /**
     * Null-safe. Clearing the timer also ends the polling task, which stops once
     * ConfigTimerManager returns no timer for this bean, and it zeroes the counters shown as
     * progress.
     */
    public void cancelDeviceTimer(DeviceBean config) {
        if (config == null) {
            return;
        }
        ConfigTimerManager.INSTANCE.clearTimer(config);
        config.setBindingTiming(0);
        config.setProgress(0);
    }

    /**
     * Called for both pair modes, with pairMode passed to connectDevice. State 103 is set before
     * the call so that the binding timer's 30-second limit applies while connecting. Success moves
     * the bean to 104, and the observer's call to handleDeviceState then starts provisioning.
     */
    public void startBleCommission(final int index, final DeviceBean deviceBean, final Context context) {
        Log.e("connected", "5555555555555555555555");
        deviceBean.setDeviceBindState(103);
        this.matterManager.connectDevice(context, this.setupPayload.discriminator, this.pairMode, new QuecCallback<MatterAuthenticationBean>() {
            @Override
            public void onResult(QuecResult<MatterAuthenticationBean> result) {
                if (result.isSuccess()) {
                    deviceBean.setDeviceBindState(104);
                    DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, index);
                    return;
                }
                // A failure counts only while Wi-Fi is still connected. A bean already at 106 or
                // later, for example one the timer has already failed with 108, is left alone.
                DeviceSearchMatterViewModel.this.refreshPermissions(context);
                if (DeviceSearchMatterViewModel.this.wifiConnected) {
                    Log.e("connected====", "" + deviceBean.getDeviceBindState());
                    if (deviceBean.getDeviceBindState() == 106 || deviceBean.getDeviceBindState() == 107 || deviceBean.getDeviceBindState() == 108 || deviceBean.getDeviceBindState() == 109 || deviceBean.getDeviceBindState() == 110 || deviceBean.getDeviceBindState() == 111) {
                        return;
                    }
                    DeviceSearchMatterViewModel.this.failureCount++;
                    // The message depends on how far the bean had got when the failure came:
                    // MODE_ONE while connecting, MODE_DEFAULT at 104 and MODE_FIVE at 105. The
                    // bean then ends in 108.
                    switch (deviceBean.getDeviceBindState()) {
                        case 103:
                            deviceBean.setMessageType(DeviceCodes.MODE_ONE);
                            break;
                        case 104:
                            deviceBean.setMessageType(DeviceCodes.MODE_DEFAULT);
                            break;
                        case 105:
                            deviceBean.setMessageType(DeviceCodes.MODE_FIVE);
                            break;
                    }
                    deviceBean.setDeviceBindState(108);
                    DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, index);
                }
            }
        });
    }

    /**
     * Sets 105 before commissioning starts so the binding timer's 80-second limit covers this
     * step. The password is masked in the log line.
     */
    public void startWifiProvisioning(final Context context, String ssid, String pwd, final int index, final DeviceBean deviceBean) {
        Logger.log("Matter配网", "开始设备配网 nodeId:" + this.nodeId + " ssid:" + ssid + " pwd:***");
        deviceBean.setDeviceBindState(105);
        this.matterManager.commissionWithWifi(context, this.setupPayload, ssid, pwd, this.nodeId, new QuecCallback<MatterAuthenticationBean>() {
            @Override
            public void onResult(QuecResult<MatterAuthenticationBean> result) {
                if (result.isSuccess()) {
                    Logger.log("Matter配网", "配网commissioningSuccess nodeId:" + DeviceSearchMatterViewModel.this.nodeId);
                    // On success the keys and binding code from the response are copied onto the
                    // bean, and state 106 makes handleDeviceState stop commissioning and begin
                    // polling.
                    deviceBean.setDeviceBindState(106);
                    deviceBean.setDeviceKey(result.getData().getDk());
                    deviceBean.setProductKey(result.getData().getPk());
                    deviceBean.setBindingCode(result.getData().getBindingCode());
                    deviceBean.setDeviceInfo(result.getData().getDeviceInfo());
                    Log.e("writeOld", deviceBean.getDeviceBindState() + "/" + result.isSuccess());
                } else {
                    // Type 1 only posts the attestation bean for the view and leaves the state at
                    // 105, so the binding timer fails it after 80 s unless something else moves it
                    // first. Types 3 and 4 and any other type stop commissioning and end in 110,
                    // each with its own message.
                    if (1 == result.getData().getType()) {
                        Logger.log("Matter配网", "配网未认证设备onDeviceAttestationFailed");
                        DeviceSearchMatterViewModel.this.attestationFailure.postValue(result.getData());
                    } else if (3 == result.getData().getType()) {
                        Logger.log("Matter配网", "配网失败，检查Wi-Fi名称和密码");
                        DeviceSearchMatterViewModel.this.stopCommissioning();
                        deviceBean.setMessageType(DeviceCodes.MODE_ELEVEN);
                        deviceBean.setDeviceBindState(110);
                    } else if (4 == result.getData().getType()) {
                        Logger.log("Matter配网", "配网超时");
                        DeviceSearchMatterViewModel.this.stopCommissioning();
                        deviceBean.setMessageType(DeviceCodes.MODE_TWELVE);
                        deviceBean.setDeviceBindState(110);
                    } else {
                        Logger.log("Matter配网", "配网失败commissioningFailed nodeId:" + DeviceSearchMatterViewModel.this.nodeId);
                        DeviceSearchMatterViewModel.this.stopCommissioning();
                        deviceBean.setMessageType(DeviceCodes.MODE_THIRTEEN);
                        deviceBean.setDeviceBindState(110);
                    }
                    Log.e("writeOld", deviceBean.getDeviceBindState() + "/" + result.isSuccess());
                }
                // Runs for success and failure alike, so the observer always receives the outcome.
                DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, index);
            }
        });
    }

    /**
     * Same flow as Wi-Fi provisioning, but it targets the discovered device's IP address and has
     * no separate Wi-Fi-credential failure case.
     */
    public void startOnNetworkCommission(Context context, final int index, final DeviceBean deviceBean) {
        deviceBean.setDeviceBindState(105);
        this.matterManager.commissionOnNetwork(context, this.setupPayload, this.nodeId, this.matterDeviceInfo.ipAddress, new QuecCallback<MatterAuthenticationBean>() {
            @Override
            public void onResult(QuecResult<MatterAuthenticationBean> result) {
                if (result.isSuccess()) {
                    deviceBean.setDeviceBindState(106);
                    deviceBean.setDeviceKey(result.getData().getDk());
                    deviceBean.setProductKey(result.getData().getPk());
                    deviceBean.setBindingCode(result.getData().getBindingCode());
                    deviceBean.setDeviceInfo(result.getData().getDeviceInfo());
                    Log.e("writeOld", deviceBean.getDeviceBindState() + "/" + result.isSuccess());
                } else {
                    if (1 == result.getData().getType()) {
                        Logger.log("Matter配网", "配网未认证设备onDeviceAttestationFailed");
                        DeviceSearchMatterViewModel.this.attestationFailure.postValue(result.getData());
                    } else if (4 == result.getData().getType()) {
                        Logger.log("Matter配网", "配网超时");
                        DeviceSearchMatterViewModel.this.stopCommissioning();
                        deviceBean.setMessageType(DeviceCodes.MODE_TWELVE);
                        deviceBean.setDeviceBindState(110);
                    } else {
                        Logger.log("Matter配网", "配网失败commissioningFailed nodeId:" + DeviceSearchMatterViewModel.this.nodeId);
                        DeviceSearchMatterViewModel.this.stopCommissioning();
                        deviceBean.setMessageType(DeviceCodes.MODE_THIRTEEN);
                        deviceBean.setDeviceBindState(110);
                    }
                    Log.e("writeOld", deviceBean.getDeviceBindState() + "/" + result.isSuccess());
                }
                DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, index);
            }
        });
    }

    /**
     * Publishes 107 first and then queries every 2 s. The first query happens after 2 s, not right
     * away, and the loop ends at the first run that finds no timer registered for the device.
     */
    public void startStatusPolling(final int index, final DeviceBean device, final Context context) {
        Log.e("addDevice", "11111111");
        device.setDeviceBindState(107);
        updateDeviceState(device, index);
        // Polls the binding result every two seconds while the device's timer is alive
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (ConfigTimerManager.INSTANCE.getTimer(device) == null) {
                    Log.e("addDevice", "33333333");
                    DeviceSearchMatterViewModel.this.mainHandler.removeCallbacks(this);
                } else {
                    DeviceSearchMatterViewModel.this.queryBindingStatus(index, device, context);
                    DeviceSearchMatterViewModel.this.mainHandler.postDelayed(this, 2000L);
                }
            }
        };
        this.mainHandler.postDelayed(task, 2000L);
    }

    /**
     * Only successful responses are handled, and a failed call is simply retried on the next poll.
     * A success code moves the bean to 111. Other codes only record a message and leave it at 107,
     * and the binding timer's onFinish later turns MODE_NINE into 108 and anything else into 110.
     */
    private void queryBindingStatus(final int index, final DeviceBean deviceBean, final Context context) {
        this.matterManager.fetchBindingResult(deviceBean, new QuecCallback<DeviceBingdingResult>() {
            @Override
            public void onResult(QuecResult<DeviceBingdingResult> result) {
                if (result.isSuccess()) {
                    if (result.getCode() == QuecResult.CODE_SUCCESS) {
                        deviceBean.setDeviceBindState(111);
                        deviceBean.setDeviceImage(result.getData().getProductLogo());
                        if (result.getData().getProductName() == null) {
                            // Fills in the default product name when the response has none, so the
                            // bean never gets a null name from this path.
                            result.getData().setProductName(context.getString(R.string.quec_matter_default_name));
                        }
                        deviceBean.setName(result.getData().getProductName());
                        deviceBean.setDeviceBindModel(result.getData().getBindingMode());
                        DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, index);
                    } else if (result.getCode() == DeviceCodes.CODE_5299) {
                        deviceBean.setMessageType(DeviceCodes.CODE_5299);
                    } else if (result.getCode() == DeviceCodes.CODE_5460 || result.getCode() == DeviceCodes.CODE_5461 || result.getCode() == DeviceCodes.CODE_5462) {
                        deviceBean.setMessageType(DeviceCodes.MODE_NINE);
                    } else if (result.getCode() == DeviceCodes.CODE_5618) {
                        deviceBean.setMessageType(DeviceCodes.CODE_5618);
                    } else {
                        deviceBean.setMessage(result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Finds the entry through its stored position. For example, with tracked positions [3, 5] and
     * index 5, slot 1 is replaced. A bean that was never added through addDeviceState, or a list
     * that is not yet set, is skipped without any error.
     */
    private void updateDeviceState(DeviceBean deviceBean, int index) {
        List<DeviceState> tempDeviceState = this.deviceStates.getValue();
        if (tempDeviceState == null) {
            return;
        }
        int position = LocationUtils.indexOfPosition(index, tempDeviceState);
        if (position == -1) {
            return;
        }
        this.lastDeviceState = new DeviceState();
        this.lastDeviceState.setPosition(index);
        this.lastDeviceState.setDeviceBean(deviceBean);
        tempDeviceState.set(position, this.lastDeviceState);
        this.deviceStates.postValue(tempDeviceState);
    }

    /**
     * The UI moves to 3 and the search to 1 before connecting starts. The timing is zeroed before
     * the timer is created so the per-second counter starts from 0.
     */
    public void startBinding(final DeviceBean deviceBean, final int position, final Context context) {
        this.uiState.postValue(3);
        this.searchState.postValue(1);
        startBleCommission(position, deviceBean, context);
        deviceBean.setBindingTiming(0);
        startBindingTimer(deviceBean, position);
    }

    /**
     * The timer is stored in ConfigTimerManager under the bean, which is how the polling task and
     * cancelDeviceTimer find it. bindingTiming counts elapsed seconds, one per tick.
     */
    private void startBindingTimer(final DeviceBean deviceBean, final int position) {
        CountDownTimer timer = new CountDownTimer(120000L, 1000L) {
            @Override
            public void onTick(long ms) {
                deviceBean.setBindingTiming(deviceBean.getBindingTiming() + 1);
                // Give up if connecting takes over 30 s or provisioning over 80 s
                if (deviceBean.getBindingTiming() > 30 && deviceBean.getDeviceBindState() == 103) {
                    DeviceSearchMatterViewModel.this.failureCount++;
                    ConfigTimerManager.INSTANCE.cancelTimer(deviceBean);
                    deviceBean.setDeviceBindState(108);
                    deviceBean.setMessageType(DeviceCodes.MODE_ONE);
                    DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, position);
                    DeviceSearchMatterViewModel.this.stopCommissioning();
                    return;
                }
                // Still at 104 or 105 after 80 ticks means provisioning took too long, so the bean
                // goes to 108 with MODE_THREE.
                if (deviceBean.getBindingTiming() > 80 && (deviceBean.getDeviceBindState() == 104 || deviceBean.getDeviceBindState() == 105)) {
                    DeviceSearchMatterViewModel.this.failureCount++;
                    deviceBean.setDeviceBindState(108);
                    deviceBean.setMessageType(DeviceCodes.MODE_THREE);
                    ConfigTimerManager.INSTANCE.cancelTimer(deviceBean);
                    DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, position);
                    DeviceSearchMatterViewModel.this.stopCommissioning();
                    return;
                }
                // Reached mainly after state 106 jumps the timing to 90. Thirty more ticks bring
                // it to 120, and calling onFinish then closes the polling phase without waiting
                // for the CountDownTimer's own finish.
                if (deviceBean.getBindingTiming() == 120) {
                    onFinish();
                }
                // Progress mirrors elapsed seconds, and each tick republishes the bean so the view
                // can redraw it.
                deviceBean.setProgress(deviceBean.getBindingTiming());
                DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, position);
            }

            @Override
            public void onFinish() {
                // Acts only while polling (107). A bean that has already reached an end state, or
                // is still connecting, is left unchanged.
                if (deviceBean.getDeviceBindState() == 107) {
                    ConfigTimerManager.INSTANCE.clearTimer(deviceBean);
                    if (deviceBean.getMessageType() == DeviceCodes.MODE_NINE) {
                        deviceBean.setDeviceBindState(108);
                    } else {
                        deviceBean.setDeviceBindState(110);
                    }
                    DeviceSearchMatterViewModel.this.updateDeviceState(deviceBean, position);
                }
            }
        };
        ConfigTimerManager.INSTANCE.addTimer(deviceBean, timer);
        ConfigTimerManager.INSTANCE.startTimer(deviceBean);
    }
}
