/*
 * Exercises the pending-upgrade list. With plans for two devices, it upgrades one row and then the
 * rest through the upgrade-all button; with no plan, it checks the empty state. Each upgrade is
 * confirmed through the latest AlertDialog, and progress is read from the row's text while queued
 * work runs. Statuses are checked in the otaPlans table and also through OtaUpgradeRepository,
 * which reads them outside this screen.
 */
package com.galrenex.business.ota.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.ota.upgrade.repo.OtaUpgradeRepository;
import com.galrenex.business.ota.upgrade.ui.upGradeList.WaitUpgradeDeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import cloud.DeviceEndpoints;
import cloud.CloudTestSupport;
import cloud.MeCloud;
import storage.KeyValueStore;
import cloud.OtaEndpoints;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WaitUpgradeDeviceListActivityTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        // settings of earlier tests (family mode and role) would change what the screens show
        KeyValueStore.getInstance().clear();
        cloud = new MeCloud();
        CloudTestSupport.forgetTaps();
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk1", "Lamp");
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk2", "Plug");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private int status(String dk) {
        // otaPlans rows are keyed uid/pk1/deviceKey and hold the plan's deviceStatus as an
        // integer.
        return cloud.cloud.table("otaPlans").get(cloud.uid + "/pk1/" + dk).get("deviceStatus").getAsInt();
    }

    /**
     * Presses the positive button of the most recent dialog, which is the confirmation each
     * upgrade tap opens.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void upgradeOneThenTheOthersToTheEnd() {
        OtaEndpoints.plan(cloud.cloud, cloud.uid, "pk1", "dk1", 7, "1.1");
        OtaEndpoints.plan(cloud.cloud, cloud.uid, "pk1", "dk2", 7, "1.1");
        WaitUpgradeDeviceListActivity activity = Robolectric.buildActivity(WaitUpgradeDeviceListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Both planned devices must appear before the rows are laid out and clicked.
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // The upgrade is started from the row's rl_progress view, not from the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_progress).performClick();
        confirm();
        assertTrue(progressUntilUpgraded(list, 0).contains("75%"));
        // dk2 is still at 0 because only the first row was upgraded.
        assertEquals(0, status("dk2"));

        // Upgrade-all starts the remaining planned device, which is the row at position 1.
        activity.findViewById(R.id.btnUpgradeAll).performClick();
        confirm();
        assertTrue(progressUntilUpgraded(list, 1).contains("75%"));
        assertEquals(2, status("dk2"));
        // the other screens (the device list) hear the statuses too
        assertEquals(2, new OtaUpgradeRepository("test").getUpgradeStatus("pk1", "dk2").getDeviceStatus());
    }

    /** The texts the row shows until it reads "Upgraded". */
    private static Set<String> progressUntilUpgraded(RecyclerView list, int position) {
        Set<String> shown = new HashSet<>();
        MeCloud.idleUntil(() -> {
            // Measuring and laying out on every pass rebinds the rows, so the text read is the
            // row's latest rather than one from before the adapter changed.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            shown.add(((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_progress)).getText().toString());
            // Collecting stops once "Upgraded" has been seen; a percentage such as 75% shown on
            // the way stays in the set.
            return shown.contains("Upgraded");
        });
        return shown;
    }

    @Test
    public void noPlanShowsTheEmptyState() {
        WaitUpgradeDeviceListActivity activity = Robolectric.buildActivity(WaitUpgradeDeviceListActivity.class).setup().get();
        MeCloud.idleUntil(() -> activity.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        // With no plan there is nothing to upgrade, so the upgrade-all button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnUpgradeAll).getVisibility());
    }
}
