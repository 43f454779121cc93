/*
 * Runs the group create/edit screen end to end under Robolectric, against a test cloud with one
 * signed-in user who has two bound devices. The screen first opens in create mode with both
 * devices. The group is named through the popup name editor and saved, then the success dialog and
 * the cloud's groupDevices table are checked. The screen then reopens in edit mode from the stored
 * group's JSON, where the group is renamed and dissolved through the delete dialog. The name popup
 * is a separate window, so the helpers find it among the window roots rather than in the
 * activity's views.
 */
package com.galrenex.business.group;

import static cloud.CloudTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.business.group.ui.GroupCreateActivity;
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A group device of two devices: created, renamed and dissolved on its create/edit screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateActivityTest {
    /**
     * Started for each test in setUp and stopped in tearDown, so table contents never carry from
     * one test to the next.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        DeviceEndpoints.bind(cloud, "u1", "pk1", "dk1", "Lamp A");
        DeviceEndpoints.bind(cloud, "u1", "pk1", "dk2", "Lamp B");
        ClickUtils.isFastClick(0);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Builds a selection bean with only product key, device key and name set; the product key is
     * fixed at pk1 to match the devices bound in setUp.
     */
    private static QuecGroupDeviceCheckBean device(String dk, String name) {
        QuecGroupDeviceCheckBean bean = new QuecGroupDeviceCheckBean();
        bean.setProductKey("pk1");
        bean.setDeviceKey(dk);
        bean.setDeviceName(name);
        return bean;
    }

    /** Types into the text popup that shows (the name editor) and confirms. */
    @SuppressWarnings("unchecked")
    private static void typeInPopup(String text) throws Exception {
        // Reads the window root views from WindowManagerGlobal by reflection; the last root is the
        // most recently added window, here the name popup opened by the preceding click.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        View popup = roots.get(roots.size() - 1);
        ((EditText) find(popup, EditText.class, null)).setText(text);
        find(popup, TextView.class, popup.getContext().getString(com.galrenex.basic.ui.R.string.quec_basic_ui_confirm)).performClick();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, where a null
     * text matches any view; a non-null text casts the view to TextView, so the type must then be
     * a TextView kind.
     */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void groupOfTwoDevicesIsCreatedRenamedAndDissolved() throws Exception {
        ArrayList<QuecGroupDeviceCheckBean> devices = new ArrayList<>();
        devices.add(device("dk1", "Lamp A"));
        devices.add(device("dk2", "Lamp B"));
        // Edit type 1 with a list of beans opens the screen as a create form for those devices.
        Intent create = new Intent().putExtra(GroupCreateActivity.PARAM_KEY_EDIT_TYPE, 1)
                .putExtra(GroupCreateActivity.PARAM_KEY_DEVICE, devices);
        GroupCreateActivity screen = Robolectric.buildActivity(GroupCreateActivity.class, create).setup().get();
        // Waits until the list shows one row for each of the two devices passed in.
        idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.recyclerView)).getChildCount() == 2);

        screen.findViewById(R.id.clEditName).performClick();
        idleUntil(() -> true);
        typeInPopup("Hall lights");
        screen.findViewById(R.id.tvSave).performClick();
        idleUntil(() -> screen.getSuccessDialog() != null && screen.getSuccessDialog().isShowing());
        // The 11-character name "Hall lights" appears in the expected title cut to its first 8
        // characters, "Hall lig", followed by three dots.
        assertEquals("Hall lig... created", org.robolectric.Shadows.shadowOf(screen.getSuccessDialog().getDialog()).getTitle().toString());
        assertEquals(1, cloud.table("groupDevices").size());
        JsonObject group = cloud.table("groupDevices").values().iterator().next();
        assertEquals("Hall lights", group.get("deviceName").getAsString());
        assertEquals(2, group.getAsJsonArray("deviceList").size());

        // the group's own screen: rename, then dissolve
        Intent edit = new Intent(screen, GroupCreateActivity.class).putExtra(GroupCreateActivity.PARAM_KEY_EDIT_TYPE, 2)
                .putExtra(GroupCreateActivity.PARAM_KEY_DEVICE, group.toString());
        // The edit intent uses edit type 2 and carries the stored group as a JSON string instead
        // of a bean list.
        GroupCreateActivity editor = Robolectric.buildActivity(GroupCreateActivity.class, edit).setup().get();
        TextView name = editor.findViewById(R.id.tvGroupName);
        idleUntil(() -> "Hall lights".contentEquals(name.getText()));
        editor.findViewById(R.id.clEditName).performClick();
        idleUntil(() -> true);
        typeInPopup("Hall");
        // Polls the same JsonObject read from the table earlier, so it passes only if the rename
        // updates that stored object in place; no save click follows the rename.
        idleUntil(() -> "Hall".equals(group.get("deviceName").getAsString()));

        editor.findViewById(R.id.tvDismissGroup).performClick();
        // Checked straight after the click with no idling, so the dialog must show synchronously.
        assertTrue(editor.getDeleteDialog().isShowing());
        editor.getDeleteDialog().getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dissolve finishes the activity, and only then is the table checked for
        // emptiness.
        idleUntil(editor::isFinishing);
        assertTrue(cloud.table("groupDevices").isEmpty());
    }
}
