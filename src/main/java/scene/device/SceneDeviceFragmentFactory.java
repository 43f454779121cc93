package scene.device;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galrenex.business.family.api.model.FamilyModel;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.scene.device.list.ui.QuecSceneDeviceListFragment;

/**
 * The device grid of the scene device picker, for a room, a family or (both null) all the user's
 * devices; isFilterGroupDevice hides the devices of groups.
 */
public class SceneDeviceFragmentFactory {

    public static Fragment createDeviceListFragment(FamilyModel family, RoomModel room, boolean isFilterGroupDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_family_info", family);
        bundle.putSerializable("key_room_info", room);
        bundle.putBoolean("KEY_IS_FILTER_GROUP_DEVICE", isFilterGroupDevice);
        Fragment fragment = new QuecSceneDeviceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
