/*
 * Robolectric tests cover MainActivity's tab bar, back handling, family home and session expiry.
 * Each test runs against a new MeCloud, with the key-value store cleared and isLogin set. start()
 * keeps the activity's controller in a field so tearDown can pause, stop and destroy the screen,
 * then clear sticky EventBus events and stop the cloud. Tab fragments are looked up by tag, the
 * tag being the tab's index as a string. A test that changes the shared QuecOemAppConfig.appTab
 * undoes the change in finally.
 */
package com.galrenex.business.quecMain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.app.quecnetwork.bean.TokenInvalid;
import com.galrenex.business.home.page.ui.HomeFragment;
import com.galrenex.business.login.ui.LoginActivity;
import com.galrenex.business.personal.center.fragment.MyFragment;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.common.Tab;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.main.MainTabUtil;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;
import cloud.FamilyEndpoints;
import cloud.MeCloud;
import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MeCloud cloud;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The store is cleared first, then the fake cloud starts, then the user is marked as
        // logged in, so the main screen opens as a signed-in user.
        KeyValueStore.getInstance().clear();
        cloud = new MeCloud();
        KeyValueStore.getInstance().put("isLogin", true);
        // Releases the shared tab utility so tab state from an earlier test is not reused.
        MainTabUtil.getInstance().release();
    }

    @After
    public void tearDown() {
        // a main screen left open would still take the next test's events
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        cloud.stop();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The condition is already true; the call is used only to let idleUntil process work
        // queued by setup before the test reads the screen.
        MeCloud.idleUntil(() -> true);
        return controller.get();
    }

    private Fragment shown(MainActivity activity, int index) {
        // Index 2 maps to the tag "2".
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    @Test
    public void tabsComeFromTheTabConfigAndATapSwitchesTheFragment() {
        MainActivity activity = start();
        RecyclerView tabs = activity.findViewById(com.galrenex.business.quecMain.ui.R.id.ry_tab);
        // There is one tab item for each configured tab.
        assertEquals(QuecOemAppConfig.appTab.getTabs().size(), tabs.getAdapter().getItemCount());
        assertTrue(shown(activity, 0) instanceof HomeFragment);

        // Position 2 is expected to hold the me tab, so the tab config must keep MyFragment at
        // index 2.
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        MeCloud.idleUntil(() -> shown(activity, 2) != null);

        assertTrue(shown(activity, 2) instanceof MyFragment);
        assertFalse(shown(activity, 2).isHidden());
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(shown(activity, 0).isHidden());
    }

    @Test
    public void unreadMessagesShowTheBadgeOnTheMessageTab() {
        Tab box = new Tab("quec_tab_message_box", "message", "quec_tab_message_box_normal", "quec_tab_message_box_select");
        // Appended, so it becomes the last tab; the finally block removes it again.
        QuecOemAppConfig.appTab.getTabs().add(box);
        try {
            // Seeds one message before the activity starts, so the badge has something to count.
            cloud.addMessage(1, "Plug offline", 1_000L);
            MainActivity activity = start();
            RecyclerView tabs = activity.findViewById(com.galrenex.business.quecMain.ui.R.id.ry_tab);
            // The added message box tab is the last item.
            int last = tabs.getAdapter().getItemCount() - 1;
            MeCloud.idleUntil(() -> tabs.findViewHolderForAdapterPosition(last)
                    .itemView.findViewById(com.galrenex.business.quecMain.ui.R.id.img_badge).getVisibility() == View.VISIBLE);
        } finally {
            QuecOemAppConfig.appTab.getTabs().remove(box);
        }
    }

    @Test
    public void backTwiceExitsAndOnceOnlyWarns() {
        MainActivity activity = start();
        // The first back press only warns with a toast and leaves the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(com.galrenex.business.quecMain.ui.R.string.quec_quit_app), ShadowToast.getTextOfLatestToast());

        // A second press straight after the first one finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void familyModeMakesTheFirstFamilyCurrentAndHomeListsItsDevicesInTheirRooms() {
        // Every new account is given a family named "My home" with two rooms.
        FamilyEndpoints.familyForNewAccounts(cloud.cloud, "My home", java.util.Arrays.asList("Living room", "Bedroom"));
        FamilyEndpoints.newAccount(cloud.cloud, cloud.uid);
        com.google.gson.JsonObject lamp = DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk1", "Lamp");
        lamp.addProperty("fid", "fu-me");
        // The lamp is tied to the family and one room by these ids; the screen is expected to list
        // it with Bedroom.
        lamp.addProperty("frid", "fu-mer2");
        MainActivity activity = start();

        // texts() joins the texts shown on screen, so "LampBedroom" means the device name directly
        // followed by its room.
        MeCloud.idleUntil(() -> CloudTestSupport.texts(activity.getWindow().getDecorView()).contains("LampBedroom"));
        // Home is the family's: its name, and a tab for all its devices and one for each room
        MeCloud.idleUntil(() -> CloudTestSupport.texts(activity.getWindow().getDecorView()).contains("AllBedroomLiving room"));
        assertTrue(CloudTestSupport.texts(activity.getWindow().getDecorView()).contains("My homeAdd device"));
        // The current family's name is also stored locally.
        assertEquals("My home", KeyValueStore.getInstance().get("familyName", ""));
    }

    @Test
    public void tokenExpiryOpensLogin() {
        MainActivity activity = start();
        // Posted sticky so the event is delivered even if the screen registers late; tearDown
        // removes it.
        EventBus.getDefault().postSticky(new TokenInvalid());
        MeCloud.idleUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
