/*
 * Loads one page of devices that have an upgrade plan, together with the user's auto-upgrade
 * switch. It also follows devices whose upgrade is under way by querying the cloud's batch upgrade
 * details about once a second. Devices join the followed list from a loaded page (status 1 with a
 * plan) or after a confirmed upgrade that is not sent over BLE. They leave it when the cloud
 * reports any status other than 0 or 1. The loop runs only while the screen is active, with at
 * most one delayed query or request pending, and each status read is passed to
 * OtaUpgradeRepository.publish.
 */
package com.galrenex.business.ota.upgrade.ui.upGradeList;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.business.ota.upgrade.bean.DeviceUpgradeSwitchModel;
import com.galrenex.business.ota.upgrade.bean.WaitUpgradeDevice;
import com.galrenex.business.ota.upgrade.repo.OtaUpgradeRepository;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeStatusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.HttpMethod;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import iot.device.endpoints.DeviceApiUrls;

/**
 * The devices with a pending upgrade plan, a page at a time, and the user's auto-upgrade switch.
 * Confirmed upgrades are followed through the cloud's upgrade details while the screen is shown:
 * each device's status and progress go to the OTA repository (so to statusLiveData and the device list)
 * until it has upgraded or failed.
 */
public class WaitUpgradeDeviceListViewModel extends QuecBaseViewModel {
    /**
     * Sent as pageSize with each list request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Delay before each details query, so a followed device is queried about once a second plus
     * the request's round trip.
     */
    private static final long POLL_MS = 1000L;

    public final MutableLiveData<QuecPageResponse<WaitUpgradeDevice>> pageLiveData = new MutableLiveData<>();
    public final MutableLiveData<DeviceUpgradeSwitchModel> switchLiveData = new MutableLiveData<>();
    public final MutableLiveData<OtaUpgradeStatusModel> statusLiveData = new MutableLiveData<>();
    /** True when the list could not be loaded (the screen offers a retry). */
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * Page sent with the next loadDeviceList call; it starts at 1 and callers change it before
     * loading.
     */
    public int pageIndex = 1;
    /**
     * Page number reported by the last parsed response; it is left as it was when a load fails.
     */
    public int currentPage = 1;

    /**
     * Devices whose upgrade details are polled, one entry per productKey and deviceKey pair;
     * follow keeps duplicates out and onDetails drops finished ones.
     */
    private final List<OtaUpgradeModel> upgrading = new ArrayList<>();
    /** The devices' upgrades as the OTA repository reports them (over BLE, or from the single-device page). */
    private final OtaUpgradeRepository repository = new OtaUpgradeRepository("WaitUpgradeDeviceListViewModel");
    /**
     * Set by the screen through setActive; poll does nothing while it is false.
     */
    private boolean active;
    /**
     * True from scheduling a details query until its response arrives, so a second loop cannot
     * start alongside the first.
     */
    private boolean polling;

    public WaitUpgradeDeviceListViewModel() {
        // LiveData.setValue must run on the main thread, so the repository's result is handed over
        // with runOnUiThread.
        repository.addStatusCallback(result -> ThreadUtils.runOnUiThread(() -> statusLiveData.setValue(result.getData())));
    }

    /**
     * Turning it on restarts the loop if devices are followed. Turning it off still lets an
     * already scheduled query go out, but that query's response schedules no next one.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            poll();
        }
    }

    public void loadDeviceList() {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(pageIndex));
        query.put("pageSize", String.valueOf(PAGE_SIZE));
        params.addQueryParams(query);
        // The two requests are independent, so the page and the switch may arrive in either order;
        // the page is fetched raw because it is parsed with parsePageResult.
        QuecNetworkClient.INSTANCE.requestRaw(DeviceApiUrls.haveUpgradePlanDeviceListUrl(), HttpMethod.GET, null, params,
                this::onDevicePage);
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.getUserDeviceUpgradeSwitchUrl(), HttpMethod.GET,
                DeviceUpgradeSwitchModel.class, null, null, this::onSwitch);
    }

    /**
     * A failed request and a body that parses to no page both set loadingLiveData to true and
     * leave pageLiveData and currentPage unchanged.
     */
    private void onDevicePage(QuecResult<String> raw) {
        if (!raw.isSuccess()) {
            loadingLiveData.setValue(true);
            return;
        }
        QuecPageResponse<WaitUpgradeDevice> page =
                JsonUtils.INSTANCE.parsePageResult(raw.getData(), WaitUpgradeDevice.class).getData();
        if (page == null) {
            loadingLiveData.setValue(true);
            return;
        }
        currentPage = page.getPageNum();
        loadingLiveData.setValue(false);
        List<OtaUpgradeModel> followed = new ArrayList<>();
        for (WaitUpgradeDevice device : page.getList()) {
            // Status 1 with a plan marks an upgrade already under way, the same status onDetails
            // keeps following, so these devices are polled without a new confirmation.
            if (device.getDeviceStatus() == 1 && device.getPlanId() != null) {
                followed.add(new OtaUpgradeModel(device.getProductKey(), device.getDeviceKey(), device.getPlanId(), true, -1));
            }
        }
        // The followed list is updated before observers see the page.
        follow(followed);
        pageLiveData.setValue(page);
    }

    /**
     * A failed or empty switch response is dropped, so switchLiveData keeps its last value.
     */
    private void onSwitch(QuecResult<DeviceUpgradeSwitchModel> result) {
        if (result.isSuccess() && result.getData() != null) {
            switchLiveData.setValue(result.getData());
        }
    }

    /**
     * Returns true on the first device with status 1, and false for an empty list.
     */
    public boolean hasUpgradingDevice(List<WaitUpgradeDevice> devices) {
        for (WaitUpgradeDevice device : devices) {
            if (device.getDeviceStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /** Some device is upgraded over Bluetooth (a BLE-only device), so the phone must stay near it. */
    public boolean containsBleDevice(List<WaitUpgradeDevice> devices) {
        for (WaitUpgradeDevice device : devices) {
            // The whole bitmask must equal 4, so a value with further bits set, such as 6, does
            // not count; an empty list gives false.
            if (device.getCapabilitiesBitmask() == 4) {
                return true;
            }
        }
        return false;
    }

    /** Confirms the devices' upgrades with the cloud, then follows them. */
    public void startBatchUpgrade(Activity activity, List<OtaUpgradeModel> models) {
        // The callback receives the same list, so onConfirmed acts on exactly the devices that
        // were confirmed.
        OtaUpgradeRepository.confirmUpgrade(models, 1, result -> onConfirmed(models, result));
    }

    public void startSingleUpgrade(Activity activity, OtaUpgradeModel model) {
        // A single device takes the batch path as a one-element list.
        List<OtaUpgradeModel> models = new ArrayList<>();
        models.add(model);
        startBatchUpgrade(activity, models);
    }

    private void onConfirmed(List<OtaUpgradeModel> models, QuecResult<String> result) {
        // On failure nothing is published or followed; handleError gets the code and message.
        if (!result.isSuccess()) {
            handleError(result.getCode(), result.getMsg());
            return;
        }
        List<OtaUpgradeModel> overCloud = new ArrayList<>();
        for (OtaUpgradeModel model : models) {
            // Each confirmed device is first reported as status 1 with progress 0 before its path
            // is chosen.
            OtaUpgradeRepository.publish(new OtaUpgradeStatusModel(model, 1, 0F, 1));
            // a device reached over Bluetooth is upgraded by the phone; the others upgrade themselves
            if (repository.isDeviceOnline(model.getProductKey(), model.getDeviceKey())) {
                repository.upgradeOverBle(model);
            } else {
                overCloud.add(model);
            }
        }
        // Only these devices are polled; the ones handed to upgradeOverBle are not added to the
        // followed list.
        follow(overCloud);
    }

    private void follow(List<OtaUpgradeModel> models) {
        for (OtaUpgradeModel model : models) {
            boolean known = false;
            // Two entries are the same device when both productKey and deviceKey match. A
            // duplicate inside models is caught too, because its first copy is already added.
            for (OtaUpgradeModel m : upgrading) {
                known |= m.getDeviceKey().equals(model.getDeviceKey()) && m.getProductKey().equals(model.getProductKey());
            }
            if (!known) {
                upgrading.add(model);
            }
        }
        // This runs even when nothing was added, which is harmless because poll returns at once
        // while a query is pending or the list is empty.
        poll();
    }

    private void poll() {
        // Each guard covers one case: a loop already running, an inactive screen, or nothing to
        // follow.
        if (polling || !active || upgrading.isEmpty()) {
            return;
        }
        polling = true;
        ThreadUtils.postDelayed(POLL_MS, this::queryDetails);
    }

    private void queryDetails() {
        List<Map<String, Object>> deviceList = new ArrayList<>();
        // One request covers every followed device; for example, two devices give a deviceList of
        // two maps, each holding productKey and deviceKey.
        for (OtaUpgradeModel model : upgrading) {
            Map<String, Object> item = new HashMap<>();
            item.put("productKey", model.getProductKey());
            item.put("deviceKey", model.getDeviceKey());
            deviceList.add(item);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("deviceList", deviceList);
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.getBatchUpgradeDetailsUrl(), HttpMethod.POST,
                UpgradeDetail[].class, body, null, this::onDetails);
    }

    private void onDetails(QuecResult<UpgradeDetail[]> result) {
        // Cleared first so the poll at the end can schedule the next round; a failed request
        // changes nothing and is retried after another delay.
        polling = false;
        if (result.isSuccess() && result.getData() != null) {
            for (UpgradeDetail detail : result.getData()) {
                // Walking backwards keeps remove(i) from shifting the next unvisited entry;
                // details for devices that are not followed match nothing and are ignored.
                for (int i = upgrading.size() - 1; i >= 0; i--) {
                    OtaUpgradeModel model = upgrading.get(i);
                    if (model.getDeviceKey().equals(detail.deviceKey) && model.getProductKey().equals(detail.productKey)) {
                        OtaUpgradeRepository.publish(new OtaUpgradeStatusModel(model, detail.deviceStatus,
                                detail.upgradeProgress, detail.userConfirmStatus));
                        // Statuses 0 and 1 keep the device followed; any other value is published
                        // once and ends following, so 0 stays but 2 is removed.
                        if (detail.deviceStatus != 0 && detail.deviceStatus != 1) {
                            upgrading.remove(i);
                        }
                    }
                }
            }
        }
        // The loop stops by itself once the list is empty or the screen is inactive.
        poll();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // With active false and the list empty, a response still in flight schedules no further
        // query.
        active = false;
        upgrading.clear();
        repository.release();
    }

    /** One device's upgrade as the cloud reports it. */
    public static class UpgradeDetail {
        public String productKey;
        public String deviceKey;
        public int deviceStatus;
        public int userConfirmStatus;
        public float upgradeProgress;
    }
}
