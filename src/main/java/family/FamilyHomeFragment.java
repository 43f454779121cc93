/*
 * Extends the home device page with a strip of room tabs placed just above the content frame: one
 * for the whole family and one per room fetched from the family service. Tapping a tab recolors
 * every tab, then shows a new device-list child fragment whose arguments copy this fragment's and
 * add the tab's room, null meaning the whole family. The family comes from the arguments under
 * key_family_info.
 */
package family;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.family.FamilyService;

import com.galrenex.app.smart_home_sdk.bean.QuecFamilyRoomItemModel;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.family.api.model.FamilyModel;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.home.page.R;
import com.galrenex.business.home.page.ui.HomeDeviceFragment;

/**
 * The family home: the home device page under the current family's name, with a tab for all the
 * family's devices and one for each of its rooms (the device list of that room).
 */
public class FamilyHomeFragment extends HomeDeviceFragment {
    private static final int TAB = Color.rgb(102, 102, 102);
    private static final int TAB_SELECTED = Color.rgb(47, 111, 235);
    private LinearLayout tabs;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Without a family the base page stays as it is, with no title change and no tabs.
        FamilyModel family = (FamilyModel) requireArguments().getSerializable("key_family_info");
        if (family == null) {
            return;
        }
        getBinding().toolbar.setTitle(family.getFamilyName());
        tabs = new LinearLayout(requireContext());
        HorizontalScrollView bar = new HorizontalScrollView(requireContext());
        bar.addView(tabs);
        android.view.View frame = getBinding().getRoot().findViewById(R.id.frame);
        ViewGroup column = (ViewGroup) frame.getParent();
        // Adding at the frame's own index puts the scroll bar right before the frame in its
        // parent.
        column.addView(bar, column.indexOfChild(frame));
        // This only colors the all tab; its list is shown on a tap.
        addTab(getString(R.string.quec_home_room_all), null).setTextColor(TAB_SELECTED);
        FamilyService.INSTANCE.getFamilyRoomList(family.getFid(), 1, 100, result -> {
            // Skips a failed request and a reply arriving after the fragment was detached, when
            // requireContext() in addTab would throw.
            if (!result.isSuccess() || !isAdded()) {
                return;
            }
            for (QuecFamilyRoomItemModel item : result.getData().getList()) {
                RoomModel room = new RoomModel();
                room.setFrid(item.getFrid());
                room.setRoomName(item.getRoomName());
                addTab(item.getRoomName(), room);
            }
        });
    }

    /** A tab showing the list of [room] (null: all the family's devices) when tapped. */
    private TextView addTab(String name, RoomModel room) {
        TextView tab = new TextView(requireContext());
        // 12 dp in pixels: with density 3 the tab gets 36 px left and right and 18 px top and
        // bottom.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad / 2, pad, pad / 2);
        tab.setText(name);
        tab.setTextColor(TAB);
        tab.setOnClickListener(v -> {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                ((TextView) tabs.getChildAt(i)).setTextColor(TAB);
            }
            tab.setTextColor(TAB_SELECTED);
            // A copy, so this fragment's own arguments never gain key_room_info.
            Bundle args = new Bundle(requireArguments());
            args.putSerializable("key_room_info", room);
            showChildFragment(DeviceListApi.getInstance().createFragment(requireContext(), args, true));
        });
        tabs.addView(tab);
        return tab;
    }
}
