/*
 * Requests one page of device groups, with page and pageSize as query parameters, and hands the
 * outcome to the callback. On success that is a parsed page of DeviceGroupData; otherwise it is
 * the request's own error.
 */
package devicegroup;

import app.network.HttpMethod;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.group.model.DeviceGroupData;

import java.util.HashMap;

import iot.device.endpoints.DeviceApiUrls;

/** Pages of the user's device groups (folders) from the cloud. */
public class DeviceGroupRepository {

    /**
     * pageSize comes before pageNo in the parameters, so swapped arguments still compile but ask
     * for a different page.
     */
    public void loadGroupList(int pageSize, int pageNo, QuecCallback<QuecPageResponse<DeviceGroupData>> callback) {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(pageNo));
        query.put("pageSize", String.valueOf(pageSize));
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.requestRaw(DeviceApiUrls.deviceGroupListUrl(), HttpMethod.GET, null, params, result -> {
            if (result.isSuccess()) {
                // The raw reply text is turned into a typed page here, not by the network client.
                callback.onResult(JsonUtils.INSTANCE.parsePageResult(result.getData(), DeviceGroupData.class));
            } else {
                callback.onResult(result.newErrorInstance());
            }
        });
    }
}
