/*
 * Drives the device-picking flow between GroupCreateActivity and GroupEditListActivity under
 * Robolectric, against a CloudStandIn holding two devices bound to u1. The first test opens the
 * create screen with one device already chosen and follows the intent it starts for a result into
 * the edit list. It then adds the second device, saves, and feeds the list's result back so the
 * create screen's count reads two. The second test opens the edit list on its own, refreshes it,
 * picks both devices, and checks that save starts the create screen carrying both. Rows are found
 * by their device-name text, not by position.
 */
package com.galrenex.business.group;

import static cloud.CloudTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.business.group.ui.GroupCreateActivity;
import com.galrenex.business.group.ui.GroupEditListActivity;
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Picking a group's devices: the create screen's contract opens the edit list and takes back its choice. */
@RunWith(RobolectricTestRunner.class)
public class GroupEditListActivityTest {
    /**
     * A new cloud is started before each test and stopped after it, so tables and sign-ins from
     * one test don't reach the next.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        // The user is signed in before binding, and both devices are bound to that same user, so
        // the edit list can fetch dk1 and dk2 for u1.
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        DeviceEndpoints.bind(cloud, "u1", "pk1", "dk1", "Lamp A");
        DeviceEndpoints.bind(cloud, "u1", "pk1", "dk2", "Lamp B");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The row showing that device name. */
    private static View row(RecyclerView list, String name) {
        // Only rows the RecyclerView has attached as children are scanned, so a row not yet laid
        // out gives null; callers poll with idleUntil until it appears. The first matching row
        // wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_device_name);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void addedDeviceComesBackToTheCreateScreen() {
        // The one preselected device goes to the create screen in the PARAM_KEY_DEVICE extra, and
        // its keys match the bound dk1.
        ArrayList<QuecGroupDeviceCheckBean> devices = new ArrayList<>();
        QuecGroupDeviceCheckBean first = new QuecGroupDeviceCheckBean();
        first.setProductKey("pk1");
        first.setDeviceKey("dk1");
        first.setDeviceName("Lamp A");
        devices.add(first);
        // setup() runs the create screen through create, start and resume, so its views exist
        // before the click below.
        GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class, new Intent()
                .putExtra(GroupCreateActivity.PARAM_KEY_EDIT_TYPE, 1)
                .putExtra(GroupCreateActivity.PARAM_KEY_DEVICE, devices)).setup().get();
        idleUntil(() -> true);
        create.findViewById(R.id.clGroupDeviceCreate).performClick();
        // The click must start the edit list for a result; the recorded IntentForResult keeps the
        // request intent, which is needed later to route the answer back.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(GroupEditListActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The edit list is built from the exact intent the create screen sent, so it sees the same
        // extras, including the preselected device.
        GroupEditListActivity list = Robolectric.buildActivity(GroupEditListActivity.class, pick.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // the device already chosen is not offered again
        idleUntil(() -> row(rows, "Lamp B") != null);
        // Lamp A must be on exactly one attached row, so the preselected device is not listed a
        // second time beside its cloud entry.
        assertEquals(1, countRows(rows, "Lamp A"));
        // Tapping Lamp B's action adds it to the selection, and the label turning to "-" is the
        // signal awaited before saving.
        row(rows, "Lamp B").findViewById(R.id.tv_action).performClick();
        idleUntil(() -> "-".contentEquals(((TextView) row(rows, "Lamp B").findViewById(R.id.tv_action)).getText()));
        list.findViewById(R.id.tvSave).performClick();
        // Opened from the create screen, save ends with result code 200; in the second test, where
        // the list is opened directly, save starts the create screen instead.
        assertEquals(200, shadowOf(list).getResultCode());

        // Passes the list's result code and intent to the create screen as the answer to the
        // original request, as the framework would when the list returns.
        shadowOf(create).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The count label, formatted from quec_group_device_num, must read 2: the preselected Lamp
        // A plus the added Lamp B.
        idleUntil(() -> create.getString(R.string.quec_group_device_num, "2")
                .contentEquals(((TextView) create.findViewById(R.id.tvDeviceNum)).getText()));
    }

    /** Opened with no devices, the list is empty until pulled down; the devices picked then go to the create screen. */
    @Test
    public void pulledListOffersTheDevicesAndSaveOpensTheCreateScreenWithThem() {
        // Only the editType extra is passed and no device list, so nothing is preselected and the
        // list stays empty until refreshed.
        GroupEditListActivity list = Robolectric.buildActivity(GroupEditListActivity.class,
                new Intent().putExtra("editType", 1)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        idleUntil(() -> row(rows, "Lamp A") != null && row(rows, "Lamp B") != null);
        // Each toggle is confirmed by its "-" label before the next tap, so the second tap never
        // acts on a half-updated list.
        for (String name : new String[]{"Lamp A", "Lamp B"}) {
            row(rows, name).findViewById(R.id.tv_action).performClick();
            idleUntil(() -> "-".contentEquals(((TextView) row(rows, name).findViewById(R.id.tv_action)).getText()));
        }
        list.findViewById(R.id.tvSave).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not return it again.
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupCreateActivity.class.getName(), create.getComponent().getClassName());
        // Both picked devices must arrive as one serializable list under PARAM_KEY_DEVICE.
        assertEquals(2, ((java.util.List<?>) create.getSerializableExtra(GroupCreateActivity.PARAM_KEY_DEVICE)).size());
    }

    /**
     * Works like row but counts every attached row with the name instead of returning the first,
     * so a device listed twice gives 2 and an absent one gives 0.
     */
    private static int countRows(RecyclerView list, String name) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_device_name);
            if (text != null && name.contentEquals(text.getText())) n++;
        }
        return n;
    }
}
