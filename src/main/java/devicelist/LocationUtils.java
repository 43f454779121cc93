package devicelist;

import android.app.Activity;

import com.galrenex.business.device.list.api.DeviceListApi;

/** The device list module's service, registered as "quec_device_list_service". */
public class LocationUtils {

    /** Opens the device management screen. */
    public void openDeviceManager(Activity activity) {
        DeviceListApi.getInstance().openDeviceManager(activity);
    }
}
