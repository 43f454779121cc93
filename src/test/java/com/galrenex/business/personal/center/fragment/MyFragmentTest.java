/*
 * Robolectric tests host MyFragment inside a bare FragmentActivity. They check that it shows the
 * user's nickname from the fake cloud and that each row starts the expected screen. Rows and their
 * target activities are paired by index in two parallel arrays. The help test goes on into
 * HelpDocActivity and checks that the app guide opens as a view of a page on the fake cloud's base
 * URL.
 */
package com.galrenex.business.personal.center.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrenex.business.message.center.ui.MessageCenterActivity;
import com.galrenex.business.personal.center.R;
import com.galrenex.business.personal.center.activity.AboutUsActivity;
import com.galrenex.business.personal.center.activity.FeedBackActivity;
import com.galrenex.business.personal.center.activity.HelpDocActivity;
import com.galrenex.business.personal.center.activity.SystemSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.MeCloud;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Added into the activity's content view and committed synchronously, so requireView() already
     * works when this returns.
     */
    private MyFragment openMeTab(FragmentActivity activity) {
        MyFragment me = new MyFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return me;
    }

    @Test
    public void showsTheUserAndEachRowOpensItsScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment me = openMeTab(activity);
        TextView nickname = me.requireView().findViewById(R.id.tv_nickname);
        // The nickname comes from the cloud after the fragment opens, so wait for it.
        MeCloud.idleUntil(() -> "Me".contentEquals(nickname.getText()));

        // rows[i] must start screens[i], so both arrays have to keep the same length and order.
        int[] rows = {R.id.layout_setting, R.id.layout_about, R.id.layout_help, R.id.layout_feedback, R.id.layout_message, R.id.layout_device};
        Class<?>[] screens = {SystemSettingActivity.class, AboutUsActivity.class, HelpDocActivity.class,
                FeedBackActivity.class, MessageCenterActivity.class, com.galrenex.business.device.list.ui.DeviceManagerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.requireView().findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each round sees only the
            // one its own click started.
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // the mall row hands the browser the mall's address
        me.requireView().findViewById(R.id.layout_mall).performClick();
        Intent mall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mall.getAction());
        // The mall opens as an ACTION_VIEW intent for a fixed address.
        assertEquals("https://example.com/smart-home/mall", mall.getDataString());
    }

    @Test
    public void helpOpensTheAppGuideOnTheCloud() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        openMeTab(activity).requireView().findViewById(R.id.layout_help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();

        // Built from the intent the help row started.
        HelpDocActivity helpDoc = Robolectric.buildActivity(HelpDocActivity.class, help).setup().get();
        helpDoc.findViewById(R.id.layout_app_helper).performClick();
        Intent page = shadowOf(helpDoc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The guide's address is the fake cloud's base URL followed by /help/app.
        assertEquals(cloud.cloud.baseUrl() + "/help/app", page.getDataString());
    }
}
