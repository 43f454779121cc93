package com.galrenex.business.scene.device.list

import android.content.Context
import com.hm.iou.lifecycle.annotation.AppLifecycle
import com.galrenex.business.automate.editauto.navigate.EffectTimeContract
import com.galrenex.business.automate.effectTime.EffectTimeActivity
import com.galrenex.business.automate.main.AutoFragment
import com.galrenex.business.scene.device.list.ui.QuecSceneDeviceListFragment
import com.galrenex.business.scene.fragment.IntelligenceFragment
import lifecycle.ApplicationLifecycle
import router.FragmentRouter

@AppLifecycle
class QuecSceneDeviceListRegister : ApplicationLifecycle {

    override fun getPriority(): Int = 0

    override fun onCreate(context: Context) {
        // Runs at app start and binds the key "fragment_scene_device_list" to
        // QuecSceneDeviceListFragment, so router lookups by that key resolve here.
        FragmentRouter.getInstance().register("fragment_scene_device_list", QuecSceneDeviceListFragment::class.java)
        // The intelligence tab of the main screen and its automation page.
        FragmentRouter.getInstance().register("QUEC_SCENEINTELLIGENCE_FRAGMENT", IntelligenceFragment::class.java)
        FragmentRouter.getInstance().register("QUEC_AUTOAUTO_MAIN_FRAGMENT", AutoFragment::class.java)
        // The effective-time screen of the automation editor.
        FragmentRouter.getInstance().register(EffectTimeContract.ROUTE, EffectTimeActivity::class.java)
        // The device picker that SceneResultContract opens, inside and outside a family; it is the
        // home page's screen, named here so that this module builds without the home page.
        runCatching { Class.forName("com.galrenex.business.home.page.ui.SceneDeviceListActivity") }.getOrNull()?.let { picker ->
            FragmentRouter.getInstance().register("scene_select_activity", picker)
            FragmentRouter.getInstance().register("scene_select_tab_family_activity", picker)
        }
    }

    override fun onLowMemory() = Unit

    override fun onTerminate() = Unit

    override fun onTrimMemory(level: Int) = Unit
}
