package familymenu;

import com.galrenex.business.family.api.model.FamilyDeviceModel;

import java.util.List;

/** The device list's bottom menu for the devices selected in family mode. */
public interface FamilyDeviceMenuContract {
    void setSelectedDevices(List<FamilyDeviceModel> devices);

    void show();

    void dismiss();

    void setOnDeviceMenuPopListener(FamilyDeviceMenuListener listener);
}
