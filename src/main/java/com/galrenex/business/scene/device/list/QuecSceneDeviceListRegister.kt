package com.galrenex.business.scene.device.list

import android.content.Context
import com.hm.iou.lifecycle.annotation.AppLifecycle
import com.galrenex.business.scene.device.list.ui.QuecSceneDeviceListFragment
import lifecycle.ApplicationLifecycle
import router.FragmentRouter

@AppLifecycle
class QuecSceneDeviceListRegister : ApplicationLifecycle {

    override fun getPriority(): Int = 0

    override fun onCreate(context: Context) {
        // Runs at app start and binds the key "fragment_scene_device_list" to
        // QuecSceneDeviceListFragment, so router lookups by that key resolve here.
        FragmentRouter.getInstance().register("fragment_scene_device_list", QuecSceneDeviceListFragment::class.java)
    }

    override fun onLowMemory() = Unit

    override fun onTerminate() = Unit

    override fun onTrimMemory(level: Int) = Unit
}
