package com.galrenex.business.ota.upgrade.repo;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.HttpMethod;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import iot.device.endpoints.DeviceApiUrls;
import logging.Logger;

/** One device's OTA data in the cloud: its upgrade plan and firmware components. */
public class OtaUpgradeRepository extends LocationUtils {
    private final String tag;

    public OtaUpgradeRepository(String tag) {
        this.tag = tag;
    }

    /** The device's upgrade plan; null data when it has none. */
    public void getOtaInfo(String dk, String pk, QuecCallback<QuecOtaInfo> callback) {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("productKey", pk);
        query.put("deviceKey", dk);
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.getDeviceUpgradePlanUrl(), HttpMethod.GET, QuecOtaInfo.class,
                null, params, callback);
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
}
