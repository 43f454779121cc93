package devicestate;

import com.galrenex.basic.common.entity.QuecDeviceModel;

/**
 * Keeps a device client's model current: newer data from the device list goes into the model the
 * client holds.
 */
public final class DeviceRegistry {
    private DeviceRegistry() {
    }

    public static void updateDevice(QuecDeviceModel target, QuecDeviceModel source) {
        if (target == null || source == null || target == source) {
            return;
        }
        target.setDeviceName(source.getDeviceName());
        target.setOnlineStatus(source.getOnlineStatus());
        target.setVerified(source.getVerified());
        target.setCapabilitiesBitmask(source.getCapabilitiesBitmask());
        target.setAuthKey(source.getAuthKey());
        target.setBindingkey(source.getBindingkey());
        target.setBindingCode(source.getBindingCode());
        target.setBtLastUseTime(source.getBtLastUseTime());
    }
}
