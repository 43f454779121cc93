package devicemenu;

import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.List;

/** The device list's bottom menu for the selected devices (rename, share, delete). */
public interface DeviceMenuPopupContract {
    void setSelectedDevices(List<DeviceModel> devices);

    void show();

    void dismiss();

    void setOnDeviceMenuPopListener(DeviceMenuListener listener);
}
