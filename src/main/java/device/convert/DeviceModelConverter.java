/*
 * Maps a list of QuecDeviceModel to DeviceModel through DeviceModel.transform in order; null input
 * returns null, empty input an empty list.
 */
package device.convert;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceModelConverter {
    public static List<DeviceModel> toDeviceModels(List<QuecDeviceModel> list){
        if (list == null) {
            return null;
        }
        List<DeviceModel> newList = new ArrayList<>(list.size());
        for (QuecDeviceModel model : list){
            newList.add(DeviceModel.transform(model));
        }
        return newList;
    }
}
