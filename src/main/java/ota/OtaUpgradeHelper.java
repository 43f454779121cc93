package ota;

import android.text.TextUtils;

import app.network.HttpMethod;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.v2.OtaUpgradeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iot.device.endpoints.DeviceApiUrls;

/**
 * The device list's link to the cloud for the devices it shows: the OTA plans of the visible
 * devices (reported to the listeners) and renaming a device.
 */
public class OtaUpgradeHelper {
    private final List<OtaUpgradeModel> models = new ArrayList<>();
    private final List<OtaUpgradeListener> listeners = new ArrayList<>();

    public void setModels(List<OtaUpgradeModel> list) {
        models.clear();
        if (list != null) {
            models.addAll(list);
        }
    }

    public List<OtaUpgradeModel> getModels() {
        return models;
    }

    public void setOtaUpgradeListener(OtaUpgradeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOtaUpgradeListener(OtaUpgradeListener listener) {
        listeners.remove(listener);
    }

    /** Renames a device: a shared device through its share code, an own device by its keys. */
    public void renameDevice(String name, DeviceModel device, QuecCallback<Void> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceName", name);
        String url;
        if (!TextUtils.isEmpty(device.getShareCode())) {
            body.put("shareCode", device.getShareCode());
            url = DeviceApiUrls.changeShareDeviceNameUrl();
        } else {
            body.put("productKey", device.getProductKey());
            body.put("deviceKey", device.getDeviceKey());
            url = DeviceApiUrls.setDeviceInfoUrl();
        }
        QuecNetworkClient.INSTANCE.request(url, HttpMethod.PUT, Void.class, body, null, callback);
    }
}
