package popup;

import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.List;

/** The batch-control screen's sender: the devices chosen there, and the popups of their properties. */
public class BatchControlPopupHelper extends control.LocationUtils {

    @SuppressWarnings("unchecked")
    public void submitList(List list) {
        updateList((List<DeviceModel>) list);
    }
}
