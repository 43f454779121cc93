package adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.List;

/** The device list's way into the pairing screens: adding a device, verifying BLE-bound devices. */
public final class AddDeviceNavigator {
    private static final AddDeviceNavigator INSTANCE = new AddDeviceNavigator();
    private static final String ADD_ACTIVITY = "com.galrenex.business.smart.config.handConfig.ui.HandConfigActivity";
    private static final String SEARCH_ACTIVITY = "com.galrenex.business.smart.config.device.search.DeviceSearchActivity";

    public static AddDeviceNavigator getInstance() {
        return INSTANCE;
    }

    /** Opens the manual add screen (product categories and nearby devices); type 1 is the list's "manual add". */
    public void addDevice(Context context, int type) {
        Intent intent = new Intent().setClassName(context, ADD_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the device search for the BLE-bound devices to verify; the callback follows the start. */
    public void selectDevices(Activity activity, List<DeviceModel> devices, QuecCallback<Boolean> callback) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, SEARCH_ACTIVITY);
        intent.putExtra("devices", JsonUtils.toJson(devices));
        activity.startActivity(intent);
        callback.onResult(new QuecResult<>(true, true));
    }
}
