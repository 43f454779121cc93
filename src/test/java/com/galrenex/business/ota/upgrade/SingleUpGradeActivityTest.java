/*
 * Walks one device's upgrade from the pending list through the single-upgrade screen, and checks
 * the empty state for a device with no plan. The first test plans an upgrade for pkS/dkS1, taps
 * its row in WaitUpgradeDeviceListActivity, and builds SingleUpGradeActivity from the intent that
 * tap started, so the two screens are linked only through that intent. Progress texts are
 * collected while waiting because the button ends on a different text than the percentages it
 * passes through.
 */
package com.galrenex.business.ota.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.ota.upgrade.ui.single.SingleUpGradeActivity;
import com.galrenex.business.ota.upgrade.ui.upGradeList.WaitUpgradeDeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import cloud.CloudTestSupport;
import cloud.MeCloud;
import storage.KeyValueStore;
import cloud.OtaEndpoints;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SingleUpGradeActivityTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        // settings of earlier tests (family mode and role) would change what the screens show
        KeyValueStore.getInstance().clear();
        cloud = new MeCloud();
        CloudTestSupport.forgetTaps();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void upgradeOneDeviceFromThePendingListToTheEnd() {
        // Plan id 9 and module version 3.2 are what the screen later shows as "plan 9" and
        // "Module: 3.2".
        OtaEndpoints.plan(cloud.cloud, cloud.uid, "pkS", "dkS1", 9, "3.2");
        WaitUpgradeDeviceListActivity pending = Robolectric.buildActivity(WaitUpgradeDeviceListActivity.class).setup().get();
        RecyclerView list = pending.findViewById(R.id.recyclerView);
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // The list has no size until it is measured and laid out, and without view holders the row
        // cannot be clicked.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity returns the intent the row click started, carrying whatever
        // extras the pending list put on it.
        Intent opened = shadowOf(pending).getNextStartedActivity();

        SingleUpGradeActivity activity = Robolectric.buildActivity(SingleUpGradeActivity.class, opened).setup().get();
        TextView plan = activity.findViewById(R.id.tvPlanName);
        MeCloud.idleUntil(() -> "plan 9".contentEquals(plan.getText()));
        assertTrue(((TextView) activity.findViewById(R.id.tvUpgradeInfo)).getText().toString().contains("Module: 3.2"));

        // Tapping the upgrade button opens a confirmation dialog whose positive button starts the
        // upgrade.
        activity.findViewById(R.id.layoutUpgradeButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView button = activity.findViewById(R.id.tvUpgradeButton);
        Set<String> shown = new HashSet<>();
        // Every text the button shows is recorded on each pass, so a passing percentage such as
        // 75% is kept after the button changes again; the loop ends when the no-device layout
        // appears.
        MeCloud.idleUntil(() -> {
            shown.add(button.getText().toString());
            return activity.findViewById(R.id.layoutNoDevice).getVisibility() == View.VISIBLE;
        });
        assertTrue(shown.toString(), shown.contains("75%"));
        // A deviceStatus of 2 in the otaPlans row for uid/pkS/dkS1 is what the test expects once
        // the run completes.
        assertEquals(2, cloud.cloud.table("otaPlans").get(cloud.uid + "/pkS/dkS1").get("deviceStatus").getAsInt());
    }

    @Test
    public void aDeviceWithoutPlanShowsAllUpdated() {
        // The screen is opened directly with product and device keys; dkS2 has no plan in the
        // cloud, so the screen should show its empty state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleUpGradeActivity.class)
                .putExtra("quec_ota_upgrade_product_pk", "pkS")
                .putExtra("quec_ota_upgrade_product_dk", "dkS2");
        SingleUpGradeActivity activity = Robolectric.buildActivity(SingleUpGradeActivity.class, intent).setup().get();
        MeCloud.idleUntil(() -> activity.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
        assertEquals("All firmware is up to date", ((TextView) activity.findViewById(R.id.tvEmpty)).getText().toString());
        // With no plan there is nothing to start, so the upgrade button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutUpgradeButton).getVisibility());
    }
}
