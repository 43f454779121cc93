/*
 * Forwards upgrade statuses from OtaUpgradeRepository to registered listeners on the UI thread for
 * a tracked set of OTA plan devices, and renames devices through the cloud. setModels adds devices
 * and replays each one's last stored status. The repository callback is attached when the first
 * listener joins, and the repository is released when the last one leaves. onStatus matches a
 * status to a tracked device by product key and device key. It then builds an UpgradeStatus that
 * carries that device's plan id.
 */
package ota;

import android.text.TextUtils;

import app.network.HttpMethod;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.business.ota.upgrade.repo.OtaUpgradeRepository;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeStatusModel;
import com.galrenex.sdk.ota.upgrade.v2.OtaUpgradeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iot.device.endpoints.DeviceApiUrls;
import otastate.UpgradeStatus;

/**
 * The device list's link to the cloud for the devices it shows: the OTA plans of the visible
 * devices, whose upgrade statuses (OtaUpgradeRepository's) are reported to the listeners, and
 * renaming a device.
 */
public class OtaUpgradeHelper {
    private final List<OtaUpgradeModel> models = new ArrayList<>();
    private final List<OtaUpgradeListener> listeners = new ArrayList<>();
    private final OtaUpgradeRepository repository = new OtaUpgradeRepository("OtaUpgradeHelper");
    /**
     * The callback is kept in a field so that the same object is handed to the repository each
     * time a first listener joins.
     */
    private final QuecCallback<OtaUpgradeStatusModel> statusCallback = this::onStatus;

    /** Adds the devices whose statuses are reported; the status last seen of each is reported now. */
    public void setModels(List<OtaUpgradeModel> list) {
        if (list != null) {
            models.addAll(list);
            for (OtaUpgradeModel model : list) {
                OtaUpgradeStatusModel status = repository.getUpgradeStatus(model.getPk(), model.getDk());
                if (status != null) {
                    // Replays the stored status as if the repository had just sent it. With no
                    // listeners yet, it reaches no one.
                    onStatus(new QuecResult<>(true, status));
                }
            }
        }
    }

    private void onStatus(QuecResult<OtaUpgradeStatusModel> result) {
        OtaUpgradeStatusModel status = result.getData();
        OtaUpgradeModel device = status.getModel();
        // Only the first tracked device with matching keys is reported. Statuses of untracked
        // devices are dropped.
        for (OtaUpgradeModel model : models) {
            if (model.getPk().equals(device.getPk()) && model.getDk().equals(device.getDk())) {
                UpgradeStatus state = new UpgradeStatus(upgradeState(status.getDeviceStatus()),
                        UpgradeStatus.Channel.QuecOTAChannelBle, null, status.getUpgradeProgress(), device.getPk(),
                        device.getDk(), status.getDeviceStatus(), status.getUserConfirmStatus(), model.getPlanId());
                // Listeners run on the UI thread over a copy of the list, so a listener that
                // removes itself during the call does not disturb the loop.
                ThreadUtils.runOnUiThread(() -> {
                    for (OtaUpgradeListener listener : new ArrayList<>(listeners)) {
                        listener.onStateChanged(state);
                    }
                });
                return;
            }
        }
    }

    /** The cloud's device status (0 wait, 1 upgrading, 2 success, 3 failure) as an upgrade state. */
    private static UpgradeStatus.UpgradeState upgradeState(int deviceStatus) {
        UpgradeStatus.UpgradeState[] states = UpgradeStatus.UpgradeState.values();
        // Indexes the enum by its declared order. For example, 2 gives QuecOTAUpgradeSuccess,
        // while -1 or 7 gives QuecOTAUpgradeExpired.
        return deviceStatus >= 0 && deviceStatus < 4 ? states[deviceStatus] : UpgradeStatus.UpgradeState.QuecOTAUpgradeExpired;
    }

    public List<OtaUpgradeModel> getModels() {
        return models;
    }

    public void setOtaUpgradeListener(OtaUpgradeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            // The repository callback is attached only when the list goes from empty to one, so it
            // is added once per period with listeners.
            if (listeners.isEmpty()) {
                repository.addStatusCallback(statusCallback);
            }
            listeners.add(listener);
        }
    }

    public void removeOtaUpgradeListener(OtaUpgradeListener listener) {
        // release runs only when a listener was actually removed and none remain. A later listener
        // attaches the callback again.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            repository.release();
        }
    }

    /** Renames a device: a shared device through its share code, an own device by its keys. */
    public void renameDevice(String name, DeviceModel device, QuecCallback<Void> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceName", name);
        String url;
        // A non-empty share code marks a shared device. It is renamed through the share endpoint
        // without its keys.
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
