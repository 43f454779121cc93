package devicelist;

import android.app.Activity;

/** The device list module's service, registered as "quec_device_list_service". */
public class LocationUtils {

    /** Opens the device management screen. */
    public void openDeviceManager(Activity activity) {
        router.FragmentRouter.getInstance().navigate(activity, "quec_device_list_device_manager", null);
    }
}
