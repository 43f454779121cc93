package familymenu;

import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.List;

import devicemenu.DeviceMenuListener;

/** The actions of the family device menu; each does nothing unless overridden. */
public interface FamilyDeviceMenuListener extends DeviceMenuListener {
    @Override
    default void onRename(DeviceModel device) {
    }

    @Override
    default void onShare(DeviceModel device) {
    }

    @Override
    default void onUnbind(List<DeviceModel> devices) {
    }
}
