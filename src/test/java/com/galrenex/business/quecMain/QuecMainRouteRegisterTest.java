package com.galrenex.business.quecMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.quecMain.ui.MainActivity;
import com.galrenex.business.quecMain.ui.WelcomeActivity;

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

        MainServiceManager main = MainServiceManager.getInstance();
        assertEquals(WelcomeActivity.class, main.getLaunchActivityClass(context));
        assertEquals(MainActivity.class, main.getMainActivityClass(context));

        main.onLogin(context);
        assertTrue(KeyValueStore.getInstance().get("isLogin", false));
        main.onLogout(context);
        assertFalse(KeyValueStore.getInstance().get("isLogin", false));
    }
}
