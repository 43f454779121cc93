/*
 * Checks the registrations made while the application starts. FragmentRouter must resolve the main
 * and welcome route names to their activities, and MainServiceManager must report WelcomeActivity
 * as the launch screen and MainActivity as the main screen. The test then calls onLogin with
 * isLogin stored as true, and expects the flag to be cleared and a sticky TokenInvalid event to be
 * posted.
 */
package com.galrenex.business.quecMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.galrenex.app.quecnetwork.bean.TokenInvalid;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.quecMain.ui.MainActivity;
import com.galrenex.business.quecMain.ui.WelcomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mainservice.MainServiceManager;
import router.FragmentRouter;
import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class QuecMainRouteRegisterTest {

    @Test
    public void appStartRegistersTheMainRoutesAndTheServiceTheFacadeDelegatesTo() {
        // The app's onCreate ran the registers.
        Context context = QuecBaseApp.getInstance();
        assertEquals(MainActivity.class, FragmentRouter.getInstance().findClass("QUEC_MAIN_MAIN_ACTIVITY"));
        assertEquals(WelcomeActivity.class, FragmentRouter.getInstance().findClass("QUEC_MAIN_WELCOME_ACTIVITY"));

        // The facade hands these calls to the service registered at startup.
        MainServiceManager main = MainServiceManager.getInstance();
        assertEquals(WelcomeActivity.class, main.getLaunchActivityClass(context));
        assertEquals(MainActivity.class, main.getMainActivityClass(context));

        // a login that has ended (the automation log's "log in again") ends the session: the main screen opens login
        KeyValueStore.getInstance().put("isLogin", true);
        main.onLogin(context);
        assertFalse(KeyValueStore.getInstance().get("isLogin", false));
        // Removing the sticky event both proves it was posted and keeps it from reaching later
        // tests.
        assertNotNull(EventBus.getDefault().removeStickyEvent(TokenInvalid.class));
    }
}
