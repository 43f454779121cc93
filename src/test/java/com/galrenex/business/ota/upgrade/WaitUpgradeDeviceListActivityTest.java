package com.galrenex.business.ota.upgrade;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.ota.upgrade.ui.upGradeList.WaitUpgradeDeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import cloud.DeviceEndpoints;
import cloud.MeCloud;
import cloud.OtaEndpoints;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WaitUpgradeDeviceListActivityTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk1", "Lamp");
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk2", "Plug");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private int status(String dk) {
        return cloud.cloud.table("otaPlans").get(cloud.uid + "/pk1/" + dk).get("deviceStatus").getAsInt();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void upgradeOneThenTheOthersToTheEnd() {
        OtaEndpoints.plan(cloud.cloud, cloud.uid, "pk1", "dk1", 7, "1.1");
        OtaEndpoints.plan(cloud.cloud, cloud.uid, "pk1", "dk2", 7, "1.1");
        WaitUpgradeDeviceListActivity activity = Robolectric.buildActivity(WaitUpgradeDeviceListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_progress).performClick();
        confirm();
        MeCloud.idleUntil(() -> status("dk1") == 2);
        assertEquals(0, status("dk2"));

        activity.findViewById(R.id.btnUpgradeAll).performClick();
        confirm();
        MeCloud.idleUntil(() -> status("dk2") == 2);
        MeCloud.idleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return "Upgraded".contentEquals(((android.widget.TextView) list.findViewHolderForAdapterPosition(1)
                    .itemView.findViewById(R.id.tv_progress)).getText());
        });
    }

    @Test
    public void noPlanShowsTheEmptyState() {
        WaitUpgradeDeviceListActivity activity = Robolectric.buildActivity(WaitUpgradeDeviceListActivity.class).setup().get();
        MeCloud.idleUntil(() -> activity.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btnUpgradeAll).getVisibility());
    }
}
