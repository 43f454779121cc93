package deviceutil;

import android.text.TextUtils;

import com.galrenex.business.device.list.api.model.DeviceModel;

/** Rules of the device menu for one device. */
public final class DeviceChecker {
    private DeviceChecker() {
    }

    /** An invalid device (status 2) can only be deleted. */
    public static boolean isDeleteOnly(DeviceModel device) {
        return device.getStatus() == 2;
    }

    /** A device shared with the user cannot be shared on. */
    public static boolean isShareDisabled(DeviceModel device) {
        return !TextUtils.isEmpty(device.getShareCode());
    }
}
