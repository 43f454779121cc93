/*
 * Registers this module's screens and its main service at application start-up. onCreate maps
 * three string route keys to classes in the FragmentRouter singleton and one service key to its
 * implementation in ServiceFactory. getPriority reports a fixed 5, and the memory and terminate
 * callbacks do nothing.
 */
package com.galrenex.business.quecMain;

import android.content.Context;

import com.hm.iou.lifecycle.annotation.AppLifecycle;
import com.galrenex.business.quecMain.ui.MainActivity;
import com.galrenex.business.quecMain.ui.WelcomeActivity;

import lifecycle.ApplicationLifecycle;

@AppLifecycle
public class QuecMainRouteRegister implements ApplicationLifecycle {
    @Override
    public void onCreate(Context context) {
        router.FragmentRouter.getInstance().register(
                "QUEC_MAIN_MAIN_ACTIVITY", MainActivity.class
        );

        router.FragmentRouter.getInstance().register(
                "QUEC_MAIN_WELCOME_ACTIVITY", WelcomeActivity.class
        );

        // This lowercase key points at a page class from NavigationRouter rather than at an
        // activity of this module.
        router.FragmentRouter.getInstance().register(
                "quec_privacy_policyweb_view_activity", router.NavigationRouter.WebPage.class
        );

        service.ServiceFactory.getInstance().registerService(
                "QUEC_MAIN_MAIN_SERVICE", mainservice.MainServiceImpl.class
        );
    }

    @Override
    public int getPriority(){
        return 5;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onTerminate() {
    }
}
