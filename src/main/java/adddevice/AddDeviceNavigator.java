package adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.smart.config.device.netConfig.QuecDeviceNetConfigDialog;

import java.util.List;

/** The device list's way into the pairing screens: adding a device, verifying BLE-bound devices. */
public final class AddDeviceNavigator {
    private static final AddDeviceNavigator INSTANCE = new AddDeviceNavigator();
    private static final String ADD_ACTIVITY = "com.galrenex.business.smart.config.handConfig.ui.HandConfigActivity";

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

    /** Shows the verify sheet for the BLE-bound devices; the callback gets its result (how many passed). */
    public void selectDevices(FragmentActivity activity, List<DeviceModel> devices, QuecSimpleCallBack callback) {
        if (activity == null) {
            return;
        }
        QuecDeviceNetConfigDialog sheet = new QuecDeviceNetConfigDialog();
        sheet.setDevices(devices);
        sheet.setCallback(callback);
        sheet.show(activity.getSupportFragmentManager(), "verify");
    }
}
