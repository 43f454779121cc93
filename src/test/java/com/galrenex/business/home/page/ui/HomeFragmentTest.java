/*
 * Tests which child HomeFragment puts in R.id.frame, depending on the families record stored in
 * the cloud for the signed-in user. homeChild writes that record, attaches HomeFragment, and waits
 * until the child's arguments match the requested mode. Without family mode the child is a plain
 * HomeDeviceFragment and the stored familyId is removed. With family mode and location turned off,
 * a location guide dialog shows, and its quit button stores a refusal.
 */
package com.galrenex.business.home.page.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.home.page.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.MeCloud;
import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        KeyValueStore.getInstance().clear();
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * The wait checks the key_family_info argument, not just that a child exists, because the
     * first child follows the mode stored on the phone and may be replaced once the cloud's mode
     * arrives.
     */
    private Fragment homeChild(boolean familyMode) {
        com.google.gson.JsonObject family = new com.google.gson.JsonObject();
        family.addProperty("enabled", familyMode);
        cloud.cloud.table("families").put(cloud.uid, family);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // the home starts from the mode stored on the phone; its device list finds the cloud's
        MeCloud.idleUntil(() -> home.getChildFragmentManager().findFragmentById(R.id.frame) != null
                && home.getChildFragmentManager().findFragmentById(R.id.frame).requireArguments().containsKey("key_family_info") == familyMode);
        return home.getChildFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void withoutFamilyModeThePlainDeviceHomeShows() {
        // A familyId is stored beforehand, so the test can show that the plain mode removes it.
        KeyValueStore.getInstance().put("familyId", "f1");
        Fragment child = homeChild(false);

        assertTrue(child instanceof HomeDeviceFragment);
        assertFalse(child.getArguments() != null && child.getArguments().containsKey("key_family_info"));
        assertFalse(KeyValueStore.getInstance().contains("familyId"));
    }

    @Test
    public void familyModeShowsTheFamilyHomeAndTheLocationGuideUntilQuit() {
        // Location is turned off before the fragment is created, so the family home has a reason
        // to show its location guide.
        shadowOf((LocationManager) QuecBaseApp.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        Fragment child = homeChild(true);

        assertTrue(child.getArguments().containsKey("key_family_info"));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());

        guide.findViewById(R.id.iv_quit).performClick();
        assertFalse(guide.isShowing());
        // Quitting the guide stores true under is_refuse_permission; the default of false means a
        // missing key would fail.
        assertTrue(KeyValueStore.getInstance().get("is_refuse_permission", false));
    }
}
