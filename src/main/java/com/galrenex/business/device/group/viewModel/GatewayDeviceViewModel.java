/*
 * Takes a gateway device from the intent and publishes it. It then asks the cloud for the first
 * page of the gateway's child devices by product key and device key. The parsed list is posted, or
 * a failure is passed to handleError. The loading indicator is shown before the request and hidden
 * when the answer arrives, success or not.
 */
package com.galrenex.business.device.group.viewModel;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import app.network.HttpMethod;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import iot.device.endpoints.DeviceApiUrls;

/** A gateway ("device" extra) and its child devices from the cloud. */
public class GatewayDeviceViewModel extends BaseDeviceGroupViewModel {
    public final MutableLiveData<DeviceModel> deviceLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<DeviceModel>> childListLiveData = new MutableLiveData<>();

    public void parseIntent(Intent intent) {
        DeviceModel device = (DeviceModel) intent.getSerializableExtra("device");
        // With no device, an empty child list is set at once, deviceLiveData keeps its old value
        // and nothing is requested.
        if (device == null) {
            childListLiveData.setValue(new ArrayList<>());
            return;
        }
        deviceLiveData.setValue(device);
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("productKey", device.getProductKey());
        query.put("deviceKey", device.getDeviceKey());
        query.put("page", "1");
        // One page of up to 100 children is requested, so a gateway with more shows only the first
        // 100.
        query.put("pageSize", "100");
        params.addQueryParams(query);
        showLoading(true);
        QuecNetworkClient.INSTANCE.requestRaw(DeviceApiUrls.getGatewayDeviceChildListUrl(), HttpMethod.GET, null,
                params, raw -> {
                    showLoading(false);
                    if (raw.isSuccess()) {
                        childListLiveData.postValue(
                                JsonUtils.INSTANCE.parsePageResult(raw.getData(), DeviceModel.class).getData().getList());
                    } else {
                        handleError(raw);
                    }
                });
    }
}
