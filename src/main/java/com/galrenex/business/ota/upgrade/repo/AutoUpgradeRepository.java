/*
 * Wraps the device-upgrade endpoints in callback methods: paged GET listings of the user's upgrade
 * devices and of auto-upgrade candidates, POST calls that add or remove devices by their pk/dk
 * pair, and a PUT that sets the user's auto-upgrade switch. Paged listings all go through
 * fetchPage, which builds the page query and turns the raw reply into either a parsed page or a
 * failed result carrying the server's code and message. Device changes go through sendDevices,
 * which wraps the pk/dk maps built by keys in one deviceList body. No fields are kept, so calls
 * need no order.
 */
package com.galrenex.business.ota.upgrade.repo;

import android.text.TextUtils;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.business.ota.upgrade.bean.AddDeviceModel;
import com.galrenex.business.ota.upgrade.bean.AutoUpgradeModel;
import com.galrenex.business.ota.upgrade.bean.UpgradeDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.HttpMethod;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import iot.device.endpoints.DeviceApiUrls;

public class AutoUpgradeRepository extends LocationUtils {

    // Picks the request variant depending on whether a token is present.
    public void fetchAutoUpgradeList(int pageIndex, int pageSize, QuecCallback<QuecPageResponse<AutoUpgradeModel>> callback) {
        if (TextUtils.isEmpty(getToken())) {
            // The empty code leaves the code query parameter out of the request.
            fetchAutoUpgradeListWithoutToken("", pageIndex, pageSize, callback);
        } else {
            fetchAutoUpgradeListWithToken("", pageIndex, pageSize, callback);
        }
    }

    /** Without a signed-in user there are no devices to offer. */
    private void fetchAutoUpgradeListWithoutToken(String code, int pageIndex, int pageSize, QuecCallback<QuecPageResponse<AutoUpgradeModel>> callback) {
        // No request is sent; the caller gets a successful result holding an empty page, so it
        // sees an empty list rather than an error.
        callback.onResult(new QuecResult<>(true, new QuecPageResponse<>()));
    }

    /** The user's devices with their auto-upgrade setting, a page at a time. */
    private void fetchAutoUpgradeListWithToken(String code, int pageIndex, int pageSize, QuecCallback<QuecPageResponse<AutoUpgradeModel>> callback) {
        fetchPage(DeviceApiUrls.getAutoUpgradeSwitchUrl(), code, pageIndex, pageSize, AutoUpgradeModel.class, callback);
    }

    /**
     * For example, pageIndex 2 and pageSize 10 send page=2 and pageSize=10; the parsed page type
     * is given by type.
     */
    private static <T> void fetchPage(String url, String code, int pageIndex, int pageSize, Class<T> type,
                                      QuecCallback<QuecPageResponse<T>> callback) {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(pageIndex));
        query.put("pageSize", String.valueOf(pageSize));
        // A null or empty code is left out entirely rather than sent as a blank value.
        if (!TextUtils.isEmpty(code)) {
            query.put("code", code);
        }
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.requestRaw(url, HttpMethod.GET, null, params, raw -> {
            if (raw.isSuccess()) {
                // Only the raw data is parsed; the parse result, whatever it holds, goes straight
                // to the callback.
                callback.onResult(JsonUtils.INSTANCE.parsePageResult(raw.getData(), type));
            } else {
                // On failure the data is null and the server's code and message are passed on for
                // the caller to show.
                callback.onResult(new QuecResult<>(false, null, raw.getCode(), raw.getMsg()));
            }
        });
    }

    /**
     * Sends a body shaped like {"deviceList":[{"pk":…,"dk":…}]}; the network client parses the
     * reply as AddDeviceModel and answers the callback itself.
     */
    private static void sendDevices(String url, List<Map<String, String>> devices, QuecCallback<AddDeviceModel> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceList", devices);
        QuecNetworkClient.INSTANCE.request(url, HttpMethod.POST, AddDeviceModel.class, body, null, callback);
    }

    private static Map<String, String> keys(String pk, String dk) {
        Map<String, String> item = new HashMap<>();
        item.put("pk", pk);
        item.put("dk", dk);
        return item;
    }


    public void fetchUpgradeDevices(int pageIndex, int pageSize, QuecCallback<QuecPageResponse<UpgradeDevice>> callback) {
        fetchPage(DeviceApiUrls.getUpgradeDeviceListUrl(), "", pageIndex, pageSize, UpgradeDevice.class, callback);
    }

    public void removeDevice(UpgradeDevice device, QuecCallback<AddDeviceModel> callback) {
        List<Map<String, String>> devices = new ArrayList<>();
        // A single removal still sends a one-element list, the same body shape as a batch add.
        devices.add(keys(device.getPk(), device.getDk()));
        sendDevices(DeviceApiUrls.deleteDeviceUpgradeUrl(), devices, callback);
    }

    public void addDevices(List<AutoUpgradeModel> data, QuecCallback<AddDeviceModel> callback) {
        List<Map<String, String>> devices = new ArrayList<>();
        for (AutoUpgradeModel model : data) {
            // An empty data list sends an empty deviceList.
            devices.add(keys(model.getPk(), model.getDk()));
        }
        sendDevices(DeviceApiUrls.addDeviceUpgradeUrl(), devices, callback);
    }

    /** The user's switch for upgrading the devices of the list automatically. */
    public void setAutoUpgradeSwitch(boolean open, QuecCallback<Boolean> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userDeviceUpgradeSwitch", open);
        // The result always carries the requested value open as its data; only the success flag,
        // code and message come from the reply.
        QuecNetworkClient.INSTANCE.requestRaw(DeviceApiUrls.setUserDeviceUpgradeSwitchUrl(), HttpMethod.PUT, body, null,
                raw -> callback.onResult(new QuecResult<>(raw.isSuccess(), open, raw.getCode(), raw.getMsg())));
    }

}
