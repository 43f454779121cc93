package com.galrenex.business.ota.upgrade.repo;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.business.ota.upgrade.ui.upGradeList.WaitUpgradeDeviceListViewModel.UpgradeDetail;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeStatusModel;
import com.galrenex.sdk.ota.upgrade.v2.QuecOtaManager;
import com.galrenex.sdk.ota.upgrade.v2.client.QuecBleOtaClientEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.network.HttpMethod;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import iot.device.endpoints.DeviceApiUrls;
import logging.Logger;
import operation.OperType;
import otastate.UpgradeStatus;

/**
 * One device's OTA in the cloud and on the device: its upgrade plan and firmware components, the
 * user's confirm of the upgrade, and where each device's upgrade stands. A device reached over
 * Bluetooth is upgraded by the phone (QuecBleOtaClientEx); any other device upgrades itself and
 * its progress is asked of the cloud. The statuses and plans last seen are kept for all screens.
 */
public class OtaUpgradeRepository extends LocationUtils {
    private static final long POLL_MS = 1000L;
    private static final Map<String, OtaUpgradeStatusModel> STATUSES = new ConcurrentHashMap<>();
    private static final Map<String, QuecOtaInfo> INFOS = new ConcurrentHashMap<>();
    private static final List<QuecCallback<OtaUpgradeStatusModel>> CALLBACKS = new CopyOnWriteArrayList<>();
    /** The devices whose upgrade is followed through the cloud. */
    private static final Set<String> FOLLOWED = ConcurrentHashMap.newKeySet();

    private final String tag;
    private final List<QuecCallback<OtaUpgradeStatusModel>> callbacks = new ArrayList<>();

    public OtaUpgradeRepository(String tag) {
        this.tag = tag;
    }

    private static String key(String pk, String dk) {
        return pk + "_" + dk;
    }

    /** The device's upgrade plan; null data when it has none. */
    public void getOtaInfo(String dk, String pk, QuecCallback<QuecOtaInfo> callback) {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("productKey", pk);
        query.put("deviceKey", dk);
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.getDeviceUpgradePlanUrl(), HttpMethod.GET, QuecOtaInfo.class,
                null, params, result -> {
                    if (result.isSuccess() && result.getData() != null) {
                        INFOS.put(key(pk, dk), result.getData());
                    }
                    callback.onResult(result);
                });
    }

    /** The device's firmware components with their versions. */
    public void fetchVersions(String pk, String dk, QuecCallback<List<QuecOtaInfo.ComVer>> callback) {
        getOtaInfo(dk, pk, result -> {
            Logger.d(tag, "fetchVersions " + pk + "_" + dk + ": " + result.isSuccess());
            if (result.isSuccess()) {
                QuecOtaInfo info = result.getData();
                callback.onResult(new QuecResult<>(true, info == null || info.getComVerList() == null
                        ? new ArrayList<>() : info.getComVerList()));
            } else {
                callback.onResult(new QuecResult<>(false, null, result.getCode(), result.getMsg()));
            }
        });
    }

    /** The device's upgrade as last seen, or null. */
    public OtaUpgradeStatusModel getUpgradeStatus(String pk, String dk) {
        return STATUSES.get(key(pk, dk));
    }

    /** The device's plan as last fetched, or null. */
    public QuecOtaInfo getLocalOtaInfo(String pk, String dk) {
        return INFOS.get(key(pk, dk));
    }

    /** The device is reached over Bluetooth now (its BLE channel is up). */
    public boolean isDeviceOnline(String pk, String dk) {
        return IotChannelManager.getInstance().isChannelEnabled(key(pk, dk), QuecIotChannelTypeMask.getChannelTypeBle());
    }

    /** Confirms the device's upgrade with the cloud (operType [mode]) and follows it. */
    public void upgrade(int mode, String dk, String pk, QuecCallback<String> callback) {
        confirm(mode, dk, pk, callback);
    }

    /** Upgrades the device again from where it stands: a failed upgrade (3) is retried. */
    public void resetUpgradeStatus(String dk, String pk) {
        OtaUpgradeStatusModel status = getUpgradeStatus(pk, dk);
        int operType = status != null && status.getDeviceStatus() == 3 ? OperType.RETRY.getValue() : OperType.UPGRADE.getValue();
        confirm(operType, dk, pk, result -> Logger.d(tag, "reset " + key(pk, dk) + ": " + result.isSuccess()));
    }

    public void addStatusCallback(QuecCallback<OtaUpgradeStatusModel> callback) {
        callbacks.add(callback);
        CALLBACKS.add(callback);
    }

    /** The device's upgrade is no longer asked of the cloud. */
    public void removeStatusCallback(String pk, String dk) {
        FOLLOWED.remove(key(pk, dk));
    }

    public void clearCache() {
        STATUSES.clear();
        INFOS.clear();
    }

    /** This repository's callbacks hear no more. */
    public void release() {
        CALLBACKS.removeAll(callbacks);
        callbacks.clear();
    }

    /** Confirms the devices' upgrades (each under its plan) with the cloud in one request. */
    public static void confirmUpgrade(List<OtaUpgradeModel> models, int operType, QuecCallback<String> callback) {
        List<Map<String, Object>> deviceList = new ArrayList<>();
        for (OtaUpgradeModel model : models) {
            Map<String, Object> item = new HashMap<>();
            item.put("productKey", model.getProductKey());
            item.put("deviceKey", model.getDeviceKey());
            item.put("planId", model.getPlanId());
            item.put("operType", operType);
            deviceList.add(item);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("deviceList", deviceList);
        QuecNetworkClient.INSTANCE.requestRaw(DeviceApiUrls.userBatchConfirmUpgradeUrl(), HttpMethod.POST, body, null, callback);
    }

    private void confirm(int operType, String dk, String pk, QuecCallback<String> callback) {
        QuecOtaInfo info = getLocalOtaInfo(pk, dk);
        OtaUpgradeModel model = new OtaUpgradeModel(pk, dk, info == null ? 0 : info.getPlanId(), true, -1);
        confirmUpgrade(Collections.singletonList(model), operType, result -> {
            if (result.isSuccess()) {
                publish(new OtaUpgradeStatusModel(model, 1, 0F, 1));
                if (isDeviceOnline(pk, dk)) {
                    upgradeOverBle(model);
                } else if (FOLLOWED.add(key(pk, dk))) {
                    ThreadUtils.postDelayed(POLL_MS, () -> queryDetails(model));
                }
            }
            callback.onResult(result);
        });
    }

    /** The phone sends the plan's files to the device over BLE; its states become the device's status. */
    public void upgradeOverBle(OtaUpgradeModel model) {
        QuecOtaManager.INSTANCE.queryUpgradePlan(model.getPk(), model.getDk(), result -> {
            if (result.getData() == null) {
                publish(new OtaUpgradeStatusModel(model, 5, 0F, 1));
                return;
            }
            QuecBleOtaClientEx client = new QuecBleOtaClientEx();
            client.applyOtaInfo(result.getData());
            client.setListener(status -> publish(new OtaUpgradeStatusModel(model, deviceStatus(status.getState()),
                    (float) status.getProgress(), 1)));
            client.start();
        });
    }

    private static int deviceStatus(UpgradeStatus.UpgradeState state) {
        switch (state) {
            case QuecOTAUpgradeWait:
                return 0;
            case QuecOTAUpgrading:
                return 1;
            case QuecOTAUpgradeSuccess:
                return 2;
            case QuecOTAUpgradeFailure:
                return 3;
            default:
                return 5;
        }
    }

    private void queryDetails(OtaUpgradeModel model) {
        if (!FOLLOWED.contains(key(model.getPk(), model.getDk()))) {
            return;
        }
        Map<String, Object> item = new HashMap<>();
        item.put("productKey", model.getPk());
        item.put("deviceKey", model.getDk());
        Map<String, Object> body = new HashMap<>();
        body.put("deviceList", Collections.singletonList(item));
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.getBatchUpgradeDetailsUrl(), HttpMethod.POST,
                UpgradeDetail[].class, body, null, result -> {
                    int status = 1;
                    if (result.isSuccess() && result.getData() != null) {
                        for (UpgradeDetail detail : result.getData()) {
                            status = detail.deviceStatus;
                            publish(new OtaUpgradeStatusModel(model, detail.deviceStatus, detail.upgradeProgress,
                                    detail.userConfirmStatus));
                        }
                    }
                    if (status == 0 || status == 1) {
                        ThreadUtils.postDelayed(POLL_MS, () -> queryDetails(model));
                    } else {
                        FOLLOWED.remove(key(model.getPk(), model.getDk()));
                    }
                });
    }

    public static void publish(OtaUpgradeStatusModel status) {
        STATUSES.put(key(status.getModel().getPk(), status.getModel().getDk()), status);
        for (QuecCallback<OtaUpgradeStatusModel> callback : CALLBACKS) {
            callback.onResult(new QuecResult<>(true, status));
        }
    }
}
