package devicemenu;

import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.List;

/** The actions of the device menu. */
public interface DeviceMenuListener {
    void onRename(DeviceModel device);

    void onShare(DeviceModel device);

    void onUnbind(List<DeviceModel> devices);
}
