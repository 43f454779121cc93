package com.galrenex.app.device.deviceservice;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.network.HttpMethod;
import iot.device.endpoints.DeviceApiUrls;
import request.ProductTslCallback;

/**
 * The device cloud calls over the app's HTTP client; each reply reaches the callback as the
 * cloud's whole JSON envelope (also when its code is not 200), a transport failure as an error.
 */
public class DevServiceImpl implements IDevService {

    private static void get(String url, Map<String, String> query, ProductTslCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryParams(new HashMap<>(query));
        QuecNetworkClient.INSTANCE.requestRaw(url, HttpMethod.GET, null, params, result -> {
            if (result.getData() != null) {
                callback.onSuccess(result.getData());
            } else {
                callback.onError(new IOException(result.getMsg()));
            }
        });
    }

    private static Map<String, String> query(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Override
    public void queryProductPanelPath(Map<String, String> params, ProductTslCallback callback) {
        get(DeviceApiUrls.appQueryProductPanelUrl(), params, callback);
    }

    @Override
    public void getQueryProductPanelLanguage(String productKey, String language, ProductTslCallback callback) {
        Map<String, String> query = query("productKey", productKey);
        query.put("lang", language);
        get(DeviceApiUrls.productPanelI18nUrl(), query, callback);
    }

    @Override
    public void queryAvailablePanelVersionById(Map<String, String> params, ProductTslCallback callback) {
        get(DeviceApiUrls.getAvailablePanelVersionByIdUrl(), params, callback);
    }

    @Override
    public void getAppPanelI18n(String panelId, ProductTslCallback callback) {
        get(DeviceApiUrls.getAppPanelI18nUrl(), query("panelId", panelId), callback);
    }

    @Override
    public void queryProductTSL(String productKey, ProductTslCallback callback) {
        get(DeviceApiUrls.productTSLUrl(), query("productKey", productKey), callback);
    }
}
