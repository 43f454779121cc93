/*
 * Tests how WelcomeActivity chooses what to do on start, with the key-value store cleared before
 * each test. Without stored consent it shows an agreement dialog. Agreeing stores
 * hasAgreeUserAgreement, opens LoginActivity and finishes; disagreeing finishes without storing
 * consent or starting any screen. With both consent and isLogin stored, it skips the dialog and
 * starts MainActivity.
 */
package com.galrenex.business.quecMain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galrenex.business.login.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        // Cleared so each test begins as a first start, with no consent and no login.
        KeyValueStore.getInstance().clear();
    }

    @Test
    public void firstStartAgreeStoresConsentAndOpensLogin() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the work posted by the click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(KeyValueStore.getInstance().get("hasAgreeUserAgreement", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeLeavesWithoutConsent() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(KeyValueStore.getInstance().get("hasAgreeUserAgreement", false));
        // Null means that no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedLoginOpensTheMainScreenWithoutTheDialog() {
        KeyValueStore.getInstance().put("hasAgreeUserAgreement", true);
        KeyValueStore.getInstance().put("isLogin", true);

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // Null means that no alert dialog was shown during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
