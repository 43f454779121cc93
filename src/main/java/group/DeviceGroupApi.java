package group;

import app.network.HttpMethod;

import com.galrenex.app.device.bean.DpsHttpExtraDataBean;
import com.galrenex.app.device.bean.QuecProductTSLPropertyModel;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.sdk.group.bean.QuecGroupBatchResultBean;
import com.galrenex.sdk.group.bean.QuecGroupBean;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import groupcallback.GroupTslAttrsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** The group-device API as the device list and the group panel use it: control, info, ungroup and rename of a
 * group device, its attribute values and its product's TSL with those values. */
public class DeviceGroupApi extends groupsdk.DeviceGroupApi {
    public static final DeviceGroupApi INSTANCE = new DeviceGroupApi();

    /** Sends data points to every device of the group device. */
    public void sendGroupDps(List<QuecIotDataPointsModel.DataModel> dps, String gdid, DpsHttpExtraDataBean extraData,
                             QuecCallback<Void> callback) {
        QuecNetworkClient.INSTANCE.request(url("sendGroupDps"), HttpMethod.POST, Void.class,
                body("gdid", gdid, "dps", dps, "extraData", extraData), null, callback);
    }

    public void getGroupInfo(String gdid, QuecCallback<QuecGroupBean> callback) {
        fetchGroup(gdid, callback);
    }

    public void removeDevices(List<String> gdids, QuecCallback<QuecGroupBatchResultBean> callback) {
        dissolveGroups(gdids, callback);
    }

    public void renameGroupDevice(String gdid, String name, String fid, String frid, QuecCallback<Void> callback) {
        updateGroupBasicInfo(gdid, name, fid, frid, callback);
    }

    /** The group device's values of the attributes in codeList (comma-separated; empty for all). */
    @SuppressWarnings("unchecked")
    public <T> void queryGroupBusinessAttributes(String gdid, String codeList, QuecCallback<T> callback) {
        QuecNetworkClient.INSTANCE.request(url("getGroupBusinessAttributes"), HttpMethod.GET, (Class<T>) Object.class, null,
                query("gdid", gdid, "codeList", codeList), callback);
    }

    /** The TSL properties (codeList, empty for all) of the group's product, each with the group's value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void queryGroupTslAndAttrs(String gdid, String productKey, String deviceKey, String codeList,
                                      GroupTslAttrsCallback callback) {
        QuecNetworkClient.INSTANCE.requestRaw(url("getGroupTslAndAttrs"), HttpMethod.GET, null,
                query("gdid", gdid, "productKey", productKey, "deviceKey", deviceKey, "codeList", codeList), result -> {
                    if (!result.isSuccess()) {
                        callback.onError(new Exception(result.getCode() + " " + result.getMsg()));
                        return;
                    }
                    try {
                        String data = new JSONObject(result.getData()).optJSONArray("data").toString();
                        callback.onSuccess((List) JsonUtils.INSTANCE.fromJsonList(QuecProductTSLPropertyModel.class, data));
                    } catch (JSONException | RuntimeException e) {
                        callback.onError(e);
                    }
                });
    }

    private static RequestParams query(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        RequestParams params = new RequestParams();
        params.addQueryParams(map);
        return params;
    }
}
