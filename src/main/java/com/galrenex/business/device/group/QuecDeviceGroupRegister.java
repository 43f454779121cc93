/*
 * Registers two screen classes with the shared FragmentRouter under string keys when the lifecycle
 * framework calls onCreate, and the other lifecycle callbacks do nothing.
 */
package com.galrenex.business.device.group;

import android.content.Context;

import com.galrenex.business.device.group.ui.group.AddUpdateGroupActivity;
import com.galrenex.business.device.group.ui.group.DeviceGroupFragment;
import com.hm.iou.lifecycle.annotation.AppLifecycle;

import lifecycle.ApplicationLifecycle;
import router.FragmentRouter;

/** The device-group (folder) module's register: its list and its add screen under the routes the intelligence tab asks for. */
@AppLifecycle
public class QuecDeviceGroupRegister implements ApplicationLifecycle {

    @Override
    public void onCreate(Context context) {
        // The key strings are the lookup names, so changing a spelling here alone breaks any
        // lookup that still uses the old string.
        FragmentRouter.getInstance().register("QUEC_DEVICE_GROUP_DEVICE_GROUP_FRAMENT", DeviceGroupFragment.class);
        FragmentRouter.getInstance().register("QUEC_DEVICE_GROUP_DEVICE_ADD_GROUP", AddUpdateGroupActivity.class);
    }

    @Override
    public int getPriority() {
        // Returns priority 0; how that orders this register among others is decided by the
        // lifecycle framework, not here.
        return 0;
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
