/*
 * Robolectric tests walk the account-cancellation flow from the settings screen to the operation
 * screen, with a new MeCloud for each test. The entry screen keeps its continue button disabled
 * during a countdown. Its two routes, the continue button and the title bar's action, each pass
 * through a confirmation dialog before starting CancelAccountOperationActivity. The second test
 * goes on to confirm on the operation screen and checks that deleteAfterDays lands on the user's
 * row in the fake cloud.
 */
package com.galrenex.business.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrenex.business.personal.center.activity.CancelAccountEntryActivity;
import com.galrenex.business.personal.center.activity.CancelAccountOperationActivity;
import com.galrenex.business.personal.center.activity.SystemSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cloud.MeCloud;

@RunWith(RobolectricTestRunner.class)
public class CancelAccountEntryActivityTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void continueOpensAfterTheCountdownAndTheDialogLeadsToTheOperation() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_cancel_account).performClick();
        // Built from the intent the settings row started, so the entry screen receives whatever
        // that row passes.
        CancelAccountEntryActivity activity = Robolectric.buildActivity(CancelAccountEntryActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView goOn = activity.findViewById(R.id.btn_goon);
        // Disabled straight after setup, while the countdown runs.
        assertFalse(goOn.isEnabled());

        // Each round advances wall-clock time by sleeping and the main looper's clock by idleFor,
        // both by 200 ms. The loop therefore ends whichever clock drives the countdown, and it
        // gives up after 15 s of real time.
        long end = System.currentTimeMillis() + 15_000;
        while (!goOn.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(goOn.isEnabled());
        // Once the countdown ends, the button shows the plain continue label.
        assertEquals(activity.getString(R.string.quec_user_logout_goon), goOn.getText().toString());

        goOn.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CancelAccountOperationActivity.class.getName(), next.getComponent().getClassName());
        // The continue route passes isSevenDay as 2; the default of 0 would show that the extra is
        // missing.
        assertEquals(2, next.getIntExtra("isSevenDay", 0));
    }

    /** The title bar's action chooses the 7-day cancellation; its confirm button sends 7 days to the cloud. */
    @Test
    public void theTitleBarsActionCancelsAfterSevenDays() {
        CancelAccountEntryActivity activity = Robolectric.buildActivity(CancelAccountEntryActivity.class).setup().get();
        // rightText belongs to the shared title bar from the UI module, hence the other R class.
        TextView sevenDays = activity.findViewById(com.galrenex.basic.ui.R.id.rightText);
        assertEquals(View.VISIBLE, sevenDays.getVisibility());
        sevenDays.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the activity start posted by the dialog click runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        CancelAccountOperationActivity operation = Robolectric.buildActivity(CancelAccountOperationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        TextView confirm = operation.findViewById(R.id.btn_confirm);
        // On this route the confirm button does not carry the plain cancel-account label.
        assertNotEquals(operation.getString(R.string.me_cancel_account), confirm.getText().toString());
        confirm.performClick();
        // Wait until the user row gains the field, then check that it holds 7 days.
        MeCloud.idleUntil(() -> cloud.cloud.table("users").get(cloud.uid).has("deleteAfterDays"));
        assertEquals(7, cloud.cloud.table("users").get(cloud.uid).get("deleteAfterDays").getAsInt());
    }
}
