/*
 * Hooks into the app lifecycle so that onCreate adds MyFragment to the fragment router under
 * "my_fragment"; the memory and termination callbacks are left empty.
 */
package com.galrenex.business.personal.center;

import android.content.Context;

import com.galrenex.business.personal.center.fragment.MyFragment;
import com.hm.iou.lifecycle.annotation.AppLifecycle;

import lifecycle.ApplicationLifecycle;

/** Registers the me tab under the route MainTabUtil asks for. */
@AppLifecycle
public class QuecPersonalCenterRegister implements ApplicationLifecycle {
    @Override
    public void onCreate(Context context) {
        router.FragmentRouter.getInstance().register("my_fragment", MyFragment.class);
    }

    @Override
    public int getPriority() {
        return 0;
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
