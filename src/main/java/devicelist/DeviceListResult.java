package devicelist;

import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of one load of the device list, handed to the list's listeners.
 */
public class DeviceListResult {

    private final List<DeviceModel> deviceList;

    public DeviceListResult(List<DeviceModel> deviceList) {
        this.deviceList = deviceList == null ? new ArrayList<>() : deviceList;
    }

    public List<DeviceModel> getDeviceList() {
        return deviceList;
    }
}
