/*
 * Drives the auto-upgrade screen against a MeCloud instance with two bound devices. The test turns
 * the user switch on, adds one device through the add popup, then turns the switch off, checking
 * the otaSwitch and otaAuto tables and the views after each tap. The main looper is paused, so
 * every tap is followed by MeCloud.idleUntil, which the test relies on to run queued work until
 * its condition holds.
 */
package com.galrenex.business.ota.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.ota.upgrade.ui.autoUpgrade.AutoUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cloud.DeviceEndpoints;
import cloud.MeCloud;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AutoUpgradeActivityTest {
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

    private boolean switchOn() {
        // A user with no otaSwitch row reads as off; containsKey is checked first so get is never
        // asked for a missing row.
        return cloud.cloud.table("otaSwitch").containsKey(cloud.uid)
                && cloud.cloud.table("otaSwitch").get(cloud.uid).get("userDeviceUpgradeSwitch").getAsBoolean();
    }

    @Test
    public void switchOnAddADeviceThenSwitchOff() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AutoUpgradeActivity.class)
                .putExtra("UserUpgradeSwitch", false);
        AutoUpgradeActivity activity = Robolectric.buildActivity(AutoUpgradeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        activity.findViewById(R.id.switchImage).performClick();
        MeCloud.idleUntil(() -> switchOn() && activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.addDeviceButton).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.addDeviceEntry).performClick();
        // Two candidates are expected because setUp binds exactly dk1 and dk2.
        MeCloud.idleUntil(() -> findPopupList(activity) != null && findPopupList(activity).getAdapter().getItemCount() == 2);
        RecyclerView candidates = findPopupList(activity);
        // The popup list has no size of its own here, and findViewHolderForAdapterPosition returns
        // null until the list is measured and laid out.
        candidates.measure(0, 0);
        candidates.layout(0, 0, 400, 400);
        // The test expects position 1 to be the Plug device, dk2, as the otaAuto key checked below
        // shows.
        candidates.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((View) candidates.getParent()).findViewById(R.id.tvConfirm).performClick();

        MeCloud.idleUntil(() -> cloud.cloud.table("otaAuto").size() == 1 && list.getAdapter().getItemCount() == 1);
        // otaAuto rows are keyed uid/productKey/deviceKey, so the chosen device appears as the
        // user's uid followed by /pk1/dk2.
        assertTrue(cloud.cloud.table("otaAuto").containsKey(cloud.uid + "/pk1/dk2"));

        activity.findViewById(R.id.switchImage).performClick();
        MeCloud.idleUntil(() -> !switchOn() && activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertFalse(switchOn());
    }

    /** The add popup's list, once the popup exists. */
    private static RecyclerView findPopupList(AutoUpgradeActivity activity) {
        try {
            // addDevicePopup is private, so it is read reflectively; a null field means the popup
            // has not been created yet, and the caller keeps waiting.
            java.lang.reflect.Field f = AutoUpgradeActivity.class.getDeclaredField("addDevicePopup");
            f.setAccessible(true);
            razerdp.basepopup.BasePopupWindow popup = (razerdp.basepopup.BasePopupWindow) f.get(activity);
            return popup == null ? null : popup.getContentView().findViewById(R.id.recyclerView);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails with the cause and
            // needs no checked exception.
            throw new AssertionError(e);
        }
    }
}
