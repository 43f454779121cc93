/*
 * A singleton that hands the device list what it needs from the family home. It reads the current
 * family and the login flag from KeyValueStore and finds the hosting screen. It also builds the
 * multi-select popups. The family menu is a DeviceMenuWithoutFamilyPopup wrapped in
 * FamilyDeviceMenuContract, so callers see only the contract's four calls.
 */
package homefactory;

import android.content.Context;

import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.family.api.model.FamilyDeviceModel;
import com.galrenex.business.family.api.model.FamilyModel;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.home.page.popup.DeviceMenuWithoutFamilyPopup;
import com.galrenex.business.home.page.popup.SelectedDeviceNumberPopup;

import java.util.ArrayList;
import java.util.List;

import familymenu.FamilyDeviceMenuContract;
import familymenu.FamilyDeviceMenuListener;
import selection.SelectedDeviceNumberView;
import storage.KeyValueStore;

/** The family home's parts that the device list uses: the current family and its popups. */
public final class HomeFragmentFactory {
    private static final HomeFragmentFactory INSTANCE = new HomeFragmentFactory();

    public static HomeFragmentFactory getInstance() {
        return INSTANCE;
    }

    /** The current family as app.family.FamilyService stored it, or null. */
    public FamilyModel getCachedFamily() {
        String fid = KeyValueStore.getInstance().get("familyId", "");
        // An empty stored fid means no family is chosen, so the model is not looked up.
        if (fid.isEmpty()) {
            return null;
        }
        // The model is stored per family. For fid "12" the key is "family_model12", and an empty
        // value gives null.
        String json = KeyValueStore.getInstance().get("family_model" + fid, "");
        return json.isEmpty() ? null : JsonUtils.INSTANCE.fromJson(json, FamilyModel.class);
    }

    /** A user is signed in. */
    public Boolean isLoggedIn() {
        return KeyValueStore.getInstance().get("isLogin", false);
    }

    public Host getHost(Context context) {
        // Null when the context is not a Host, for example an application context.
        return context instanceof Host ? (Host) context : null;
    }

    public FamilyDeviceMenuContract createFamilyDeviceMenu(Context context, FamilyModel family, RoomModel room,
                                                           List<FamilyDeviceModel> devices) {
        // Copies the devices so later changes to the caller's list don't reach the popup.
        DeviceMenuWithoutFamilyPopup popup = new DeviceMenuWithoutFamilyPopup(context, new ArrayList<>(devices));
        return new FamilyDeviceMenuContract() {
            @Override
            public void setSelectedDevices(List<FamilyDeviceModel> list) {
                // Copies again into a DeviceModel list, the element type the popup takes.
                popup.setSelectedDevices(new ArrayList<DeviceModel>(list));
            }

            @Override
            public void show() {
                popup.show();
            }

            @Override
            public void dismiss() {
                popup.dismiss();
            }

            @Override
            public void setOnDeviceMenuPopListener(FamilyDeviceMenuListener listener) {
                // Accepted as is because FamilyDeviceMenuListener extends DeviceMenuListener. Its
                // actions do nothing unless overridden.
                popup.setOnDeviceMenuPopListener(listener);
            }
        };
    }

    public SelectedDeviceNumberView createSelectedNumberView(Context context) {
        // The popup is handed out through the SelectedDeviceNumberView type only.
        return new SelectedDeviceNumberPopup(context);
    }
}
