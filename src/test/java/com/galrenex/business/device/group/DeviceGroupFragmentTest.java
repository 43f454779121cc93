/*
 * Robolectric tests that drive the device-group (folder) fragment against a cloud that each test
 * starts fresh and signs in as u1. The fragment is built from its route name through
 * FragmentRouter and hosted in a bare FragmentActivity. The first test starts from the empty
 * state, creates a folder on the add screen, opens its device list, then renames and deletes the
 * folder through GroupViewModel, checking the list rows and the cloud's deviceGroups table after
 * each step. The second writes family-mode values to KeyValueStore before the fragment is created.
 * Screens that taps start are taken from the application shadow's queue of started activities and
 * built by hand from their intents.
 */
package com.galrenex.business.device.group;

import static cloud.CloudTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;


import cloud.CloudStandIn;
import cloud.CloudTestSupport;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.business.device.group.model.DeviceGroupData;
import com.galrenex.business.device.group.ui.device.GroupDeviceListActivity;
import com.galrenex.business.device.group.ui.group.AddUpdateGroupActivity;
import com.galrenex.business.device.group.viewModel.GroupViewModel;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import router.FragmentRouter;
import storage.KeyValueStore;

/** The device-group (folder) list as the intelligence tabs host it: add, rename and delete a folder. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGroupFragmentTest {
    /**
     * Each test gets its own cloud from setUp and stops it in tearDown; tests read its tables to
     * check what the screens sent.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        // Signing in before any screen is built means the fragment's first load already runs as
        // u1.
        CloudTestSupport.signIn(cloud, "u1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Reads the rows from the adapter, not from laid-out child views. getOriginAdapter returns the
     * BaseQuickAdapter that SwipeRecyclerView wraps, and its getData is the backing list, so rows
     * that are not on screen count too. The generic cast is unchecked, which is what the
     * annotation covers.
     */
    @SuppressWarnings("unchecked")
    private static List<DeviceGroupData> rows(Fragment fragment) {
        SwipeRecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<DeviceGroupData, ?>) list.getOriginAdapter()).getData();
    }

    @Test
    public void folderIsAddedRenamedAndDeleted() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is created from its route name, so the test also proves the route is
        // registered; the assertNotNull below fails when the name maps to nothing.
        Fragment fragment = FragmentRouter.getInstance().createFragment(host, "QUEC_DEVICE_GROUP_DEVICE_GROUP_FRAMENT", null);
        assertNotNull(fragment);
        // commitNow runs the transaction at once, so requireView works on the next line instead of
        // throwing.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waiting until layoutInfo is visible lets the first, empty load finish before the no-data
        // image is checked.
        idleUntil(() -> fragment.requireView().findViewById(R.id.layoutInfo).getVisibility() == View.VISIBLE);
        View noGroup = fragment.requireView().findViewById(R.id.ivNoData);
        assertTrue(noGroup.isShown());

        // the title bar's add icon opens the add screen, and so do the empty view's "create" and the route of
        // the Smart tab's "Create group"
        fragment.requireView().findViewById(com.galrenex.basic.ui.R.id.rightIcon1).performClick();
        // Each tap that starts an activity queues an intent, and getNextStartedActivity takes the
        // oldest one off the queue, so each assertion consumes the intent its own tap produced.
        assertEquals(AddUpdateGroupActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // navigate returns true when it handled the route, and it queues the add screen just as
        // the icon tap did.
        assertTrue(FragmentRouter.getInstance().navigate(host, "QUEC_DEVICE_GROUP_DEVICE_ADD_GROUP", new android.os.Bundle()));
        assertEquals(AddUpdateGroupActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        fragment.requireView().findViewById(R.id.goCreate).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddUpdateGroupActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is built from the captured intent, so it gets whatever extras the
        // fragment put there.
        AddUpdateGroupActivity screen = Robolectric.buildActivity(AddUpdateGroupActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.etName)).setText("Living room");
        screen.findViewById(R.id.tvSure).performClick();
        // Waiting for isFinishing shows that tvSure accepted the typed name before the list is
        // watched for the new row.
        idleUntil(screen::isFinishing);
        // the screen's update event refreshes the list
        idleUntil(() -> rows(fragment).size() == 1);
        assertFalse(noGroup.isShown());
        // The row carries the dgid the cloud assigned. The opened screen, the rename and the
        // delete below are all checked against it.
        DeviceGroupData folder = rows(fragment).get(0);
        assertEquals("Living room", folder.getName());

        // a tap opens the folder's devices
        SwipeRecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        ((View) list.getChildAt(0).findViewById(R.id.tvName).getParent()).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupDeviceListActivity.class.getName(), open.getComponent().getClassName());
        // The folder reaches the device screen as a Serializable extra named item. Comparing dgid
        // avoids depending on DeviceGroupData's equals.
        assertEquals(folder.getDgid(), ((DeviceGroupData) open.getSerializableExtra("item")).getDgid());
        // its title bar shows the folder's name, and its back arrow closes it
        GroupDeviceListActivity devices = Robolectric.buildActivity(GroupDeviceListActivity.class, open).setup().get();
        assertEquals("Living room", ((TextView) devices.findViewById(com.galrenex.basic.ui.R.id.centerText)).getText().toString());
        devices.findViewById(com.galrenex.basic.ui.R.id.leftIcon).performClick();
        assertTrue(devices.isFinishing());

        // A ViewModelProvider with the same owner returns the same instance, so this is the
        // GroupViewModel the fragment's list observes, and changes made through it show up in the
        // rows.
        GroupViewModel viewModel = new ViewModelProvider(fragment).get(GroupViewModel.class);
        viewModel.editGroup(folder.getDgid(), "Kitchen");
        // The isEmpty check comes first because the list can be empty while it reloads, and get(0)
        // would then throw.
        idleUntil(() -> !rows(fragment).isEmpty() && "Kitchen".equals(rows(fragment).get(0).getName()));
        assertEquals("Kitchen", cloud.table("deviceGroups").get(folder.getDgid()).get("name").getAsString());

        viewModel.deleteGroup(folder.getDgid());
        idleUntil(() -> rows(fragment).isEmpty());
        // Deleting the only folder empties the cloud table and brings back the empty-state layout.
        assertTrue(cloud.table("deviceGroups").isEmpty());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.layoutInfo).getVisibility());
    }

    /** In family mode a folder is made in the current family; a member of role 3 is offered no "create". */
    @Test
    public void familyModeFolderAndRoleThreeWithoutCreate() {
        // These values are stored before the fragment is created, so its first load already sees
        // family mode, family f1 and role 3.
        KeyValueStore.getInstance().put("familyModeEnabled", true);
        KeyValueStore.getInstance().put("familyId", "f1");
        KeyValueStore.getInstance().put("familyRole", 3);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = FragmentRouter.getInstance().createFragment(host, "QUEC_DEVICE_GROUP_DEVICE_GROUP_FRAMENT", null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idleUntil(() -> fragment.requireView().findViewById(R.id.layoutInfo).getVisibility() == View.VISIBLE);
        // With role 3 both ways into the add screen are hidden: goCreate in the empty view and
        // rightIcon1 in the title bar. tvTip shows the role's refusal text instead.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.goCreate).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(com.galrenex.basic.ui.R.id.rightIcon1).getVisibility());
        assertEquals(host.getString(R.string.quec_family_role_unable_add_group),
                ((TextView) fragment.requireView().findViewById(R.id.tvTip)).getText().toString());

        // No button is offered, so createGroup is called on the view model directly. The new
        // record's fid is f1, the stored familyId.
        new ViewModelProvider(fragment).get(GroupViewModel.class).createGroup("Garage");
        idleUntil(() -> cloud.table("deviceGroups").size() == 1);
        assertEquals("f1", cloud.table("deviceGroups").values().iterator().next().get("fid").getAsString());
    }
}
