/*
 * Gives the device list, through one shared instance, the popups it needs when devices are
 * multi-selected without a family; each call builds a new object, and nothing is cached between
 * calls.
 */
package devicemenufactory;

import android.content.Context;

import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.home.page.popup.DeviceMenuWithoutFamilyPopup;
import com.galrenex.business.home.page.popup.SelectedDeviceNumberPopup;

import java.util.List;

import devicemenu.DeviceMenuPopupContract;
import selection.SelectedDeviceNumberView;

/** Makes the multi-select popups of the device list when no family is used. */
public final class DeviceMenuFactory {
    private static final DeviceMenuFactory INSTANCE = new DeviceMenuFactory();

    public static DeviceMenuFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The given devices go straight to the popup's constructor; no copy is made here.
     */
    public DeviceMenuPopupContract createDeviceMenu(Context context, List<DeviceModel> devices) {
        return new DeviceMenuWithoutFamilyPopup(context, devices);
    }

    public SelectedDeviceNumberView createSelectedNumberView(Context context) {
        return new SelectedDeviceNumberPopup(context);
    }
}
