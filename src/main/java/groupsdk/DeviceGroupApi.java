/*
 * Builds calls to the cloud's group-device endpoints and sends them through QuecNetworkClient.
 * Each method turns its arguments into a body map (POST and PUT) or query parameters (GET) and
 * passes its typed callback to the client. url reads ServerConfig.baseUrl on every call, so a
 * changed base URL applies to later requests. The group package's subclass reuses url and body for
 * its own endpoints.
 */
package groupsdk;

import app.network.HttpMethod;
import app.session.ServerConfig;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.sdk.group.bean.QuecGroupBatchResultBean;
import com.galrenex.sdk.group.bean.QuecGroupBean;
import com.galrenex.sdk.group.bean.QuecGroupCreateBean;
import com.galrenex.sdk.group.bean.QuecGroupCreateDeviceBean;
import com.galrenex.sdk.group.bean.QuecGroupCreateResultBean;
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The cloud's group-device API: group devices (gdid) made of several devices controlled as one. */
public class DeviceGroupApi {
    /**
     * Shared instance for callers. The subclass in the group package keeps its own separate
     * INSTANCE.
     */
    public static final DeviceGroupApi INSTANCE = new DeviceGroupApi();

    /**
     * Every endpoint sits under the same prefix. For example, url("groupInfo") gives baseUrl +
     * "/v2/groupdevice/enduserapi/groupInfo".
     */
    protected static String url(String path) {
        return ServerConfig.baseUrl + "/v2/groupdevice/enduserapi/" + path;
    }

    /**
     * Pairs up the arguments as key, value, key, value, and each key must be a String. A trailing
     * key without a value is dropped, so body("a", 1, "b") gives {a=1}. A repeated key keeps its
     * last value, and null values stay in the map as entries.
     */
    protected static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void createGroup(QuecGroupCreateBean bean, QuecCallback<QuecGroupCreateResultBean> callback) {
        // The bean itself is the request body, with no query parameters.
        QuecNetworkClient.INSTANCE.request(url("createGroup"), HttpMethod.POST, QuecGroupCreateResultBean.class,
                bean, null, callback);
    }

    /** Gives up a group device that was shared with this user. */
    public void bindShareCode(String shareCode, QuecCallback<Void> callback) {
        // The body has only the share code.
        QuecNetworkClient.INSTANCE.request(url("unshareGroup"), HttpMethod.POST, Void.class,
                body("shareCode", shareCode), null, callback);
    }

    public void updateGroupBasicInfo(String gdid, String name, String fid, String frid, QuecCallback<Void> callback) {
        // The new name is sent as groupDeviceName, along with the family and room ids.
        QuecNetworkClient.INSTANCE.request(url("updateGroupBasicInfo"), HttpMethod.PUT, Void.class,
                body("gdid", gdid, "groupDeviceName", name, "fid", fid, "frid", frid), null, callback);
    }

    /** The group device of that gdid with its devices. */
    public void fetchGroup(String gdid, QuecCallback<QuecGroupBean> callback) {
        // A GET with the gdid as its only query parameter and no body.
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("gdid", gdid);
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.request(url("groupInfo"), HttpMethod.GET, QuecGroupBean.class, null, params, callback);
    }

    public void updateCommonUsed(List<String> gdids, String fid, Boolean commonUsed,
                                 QuecCallback<QuecGroupBatchResultBean> callback) {
        // Sets the common-used flag of several group devices of family fid in one PUT. The result
        // bean covers the whole batch.
        QuecNetworkClient.INSTANCE.request(url("updateCommonUsed"), HttpMethod.PUT, QuecGroupBatchResultBean.class,
                body("gdids", gdids, "fid", fid, "commonUsed", commonUsed), null, callback);
    }

    /** Dissolves the group devices of these gdids. */
    public void dissolveGroups(List<String> gdids, QuecCallback<QuecGroupBatchResultBean> callback) {
        // The body is {gdids: list}, one request for all of them.
        QuecNetworkClient.INSTANCE.request(url("dissolveGroups"), HttpMethod.POST, QuecGroupBatchResultBean.class,
                body("gdids", gdids), null, callback);
    }

    public void updateGroup(String gdid, String name, String fid, String frid, Boolean commonUsed,
                            List<QuecGroupCreateDeviceBean> devices, QuecCallback<QuecGroupCreateResultBean> callback) {
        // One PUT carries the name, family, room, common-used flag and the full deviceList.
        QuecNetworkClient.INSTANCE.request(url("updateGroup"), HttpMethod.PUT, QuecGroupCreateResultBean.class,
                body("gdid", gdid, "groupDeviceName", name, "fid", fid, "frid", frid, "commonUsed", commonUsed,
                        "deviceList", devices), null, callback);
    }

    /** A page of the family's devices that may join a group device, besides the selected ones. */
    public void queryDevicesPerPage(String fid, String frid, List<QuecGroupCreateDeviceBean> selected, int page,
                                    int pageSize, QuecCallback<QuecPageResponse<QuecGroupDeviceBean>> callback) {
        // Uses requestRaw because the page is parsed here into a QuecPageResponse. The selected
        // devices go as deviceList, and page and pageSize go as numbers in the body.
        QuecNetworkClient.INSTANCE.requestRaw(url("addableDevices"), HttpMethod.POST,
                body("fid", fid, "frid", frid, "deviceList", selected, "page", page, "pageSize", pageSize), null,
                result -> {
                    if (result.isSuccess()) {
                        callback.onResult(JsonUtils.INSTANCE.parsePageResult(result.getData(), QuecGroupDeviceBean.class));
                    } else {
                        // On failure the callback gets the raw result's error instance instead of
                        // a page.
                        callback.onResult(result.newErrorInstance());
                    }
                });
    }

    /** What a share code shares: a device, or a group device ("share_gd_" codes). */
    public void getShareDeviceInfo(String shareCode, QuecCallback<Object> callback) {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("shareCode", shareCode);
        params.addQueryParams(query);
        // The result type is Object because the answer may describe either a device or a group
        // device.
        QuecNetworkClient.INSTANCE.request(url("shareInfo"), HttpMethod.GET, Object.class, null, params, callback);
    }

    /** A group device's name, family and room. */
    public void getGroupBasicInfo(String gdid, QuecCallback<com.galrenex.sdk.group.bean.QuecGroupBasicInfoBean> callback) {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("gdid", gdid);
        params.addQueryParams(query);
        // Same GET shape as fetchGroup, with gdid as the only query parameter.
        QuecNetworkClient.INSTANCE.request(url("groupBasicInfo"), HttpMethod.GET,
                com.galrenex.sdk.group.bean.QuecGroupBasicInfoBean.class, null, params, callback);
    }
}
