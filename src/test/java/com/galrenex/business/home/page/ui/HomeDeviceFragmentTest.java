/*
 * Tests HomeDeviceFragment hosted in a bare FragmentActivity, with a MeCloud backend and a cleared
 * KeyValueStore. It covers the unread-message mark and the messages button, and the SMS push
 * banner, which is enabled by writing the OEM user-centre config through reflection. It also
 * covers the title's add menu and its two entries. The banner test shows that closing the banner
 * stores a flag, so a freshly shown fragment keeps it hidden. tearDown puts the sms config back to
 * null because QuecOemAppConfig.userCenter is static and shared across tests.
 */
package com.galrenex.business.home.page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.galrenex.business.home.page.R;
import com.galrenex.business.personal.center.fragment.PhoneSmsPushNavFragment;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.common.QuecUserCenterSubModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cloud.MeCloud;
import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class HomeDeviceFragmentTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        // The store is cleared first, so flags such as the closed-banner one from an earlier test
        // can't change what this test sees.
        KeyValueStore.getInstance().clear();
        cloud = new MeCloud();
    }

    @After
    public void tearDown() throws Exception {
        // Resets the reflective sms setting so the banner doesn't show in later tests.
        setSmsService(null);
        cloud.stop();
    }

    /** The OEM user-centre config of an app that ships the SMS push service. */
    private static void setSmsService(QuecUserCenterSubModel sms) throws Exception {
        // getDeclaredField finds sms only if it is declared on the exact runtime class of
        // userCenter, not on a superclass. setAccessible lets the value be written even when the
        // field is private.
        Field field = QuecOemAppConfig.userCenter.getClass().getDeclaredField("sms");
        field.setAccessible(true);
        field.set(QuecOemAppConfig.userCenter, sms);
    }

    /**
     * Holds the host of the latest show() call; addMenu and the messages test read started
     * activities from it.
     */
    private FragmentActivity activity;

    /**
     * Each call builds a new host and replaces activity. commitNow attaches the fragment
     * synchronously, so its view exists when the call returns.
     */
    private HomeDeviceFragment show() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeDeviceFragment page = HomeDeviceFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void unreadMessagesMarkTheToolbarWhoseMessagesButtonOpensTheMessageCentre() {
        // The message exists before the fragment is shown, so the fragment's first fetch already
        // finds it.
        cloud.addMessage(2, "Scene ran", 1_000L);
        HomeDeviceFragment page = show();
        ViewGroup toolbar = page.requireView().findViewById(R.id.toolbar);
        // The unread mark is taken to be the toolbar's last child view.
        View unreadMark = toolbar.getChildAt(toolbar.getChildCount() - 1);
        MeCloud.idleUntil(() -> unreadMark.getVisibility() == View.VISIBLE);

        com.galrenex.business.scene.Screens.findText(toolbar, page.getString(R.string.quec_home_messages)).performClick();
        assertEquals(com.galrenex.business.message.center.ui.MessageCenterActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePushBannerShowsTheServicesUntilClosed() throws Exception {
        // A user-centre entry for the SMS push service must be set before show(), since the banner
        // is decided when the fragment is created.
        setSmsService(new QuecUserCenterSubModel("quec_sms_push"));
        HomeDeviceFragment page = show();
        View banner = page.requireView().findViewById(R.id.phoneSmsPushLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.fl_phone_sms_push) instanceof PhoneSmsPushNavFragment);

        page.requireView().findViewById(R.id.phoneSmsPushClose).performClick();

        assertEquals(View.GONE, banner.getVisibility());
        // Closing stores false under this key. The default of true passed to get means that a
        // missing key would also fail the check.
        assertFalse(KeyValueStore.getInstance().get("home_page_fragment_home_page_show_phone_sms_push", true));
        // A second show() builds a new fragment, which reads the stored flag and starts with the
        // banner gone.
        assertEquals(View.GONE, show().requireView().findViewById(R.id.phoneSmsPushLayout).getVisibility());
    }

    /** Taps the title's add button, then the menu row showing [row]; the screen it starts. */
    private String addMenu(HomeDeviceFragment page, int row) {
        com.galrenex.business.scene.Screens.findText(page.requireView().findViewById(R.id.toolbar), page.getString(R.string.quec_device_add)).performClick();
        View menu = com.galrenex.business.scene.Screens.windowWith(page.getString(row));
        ((View) com.galrenex.business.scene.Screens.findText(menu, page.getString(row)).getParent()).performClick();
        // Returns the class name of the activity the menu row started.
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theTitleAddMenuLeadsToScanAndToTheManualAddScreen() {
        HomeDeviceFragment page = show();
        // The scan screen is compared by its name string rather than a class literal.
        assertEquals("com.galrenex.business.scan.code.activity.QuecScanCodeActivity", addMenu(page, R.string.quec_device_scan_add));
        assertEquals(com.galrenex.business.smart.config.handConfig.ui.HandConfigActivity.class.getName(), addMenu(page, R.string.quec_home_near_find));
    }
}
