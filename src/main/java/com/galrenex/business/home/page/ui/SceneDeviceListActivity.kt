/*
 * Lets the user pick devices for a scene and returns the picks to the caller. initView creates the
 * activity-scoped QuecSceneShareViewModel. initData then loads the filter flag and any earlier
 * selection from the intent extras into it, and hosts a device list fragment in frameLayout.
 * Observing the selected list enables the confirm text and puts the count in the toolbar title.
 * Confirming sends the list back under "result" with result code 200.
 */
package com.galrenex.business.home.page.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.galrenex.basic.common.utils.DeviceUtils
import com.galrenex.basic.common.utils.ViewClickUtils
import com.galrenex.business.home.page.R
import com.galrenex.business.home.page.databinding.QuecHomePageSceneDeviceListActivityBinding
import com.galrenex.business.scene.device.list.api.QuecSceneShareViewModel
import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel
import com.galrenex.sdk.mvvm.activity.QuecBaseActivity

import java.io.Serializable

import color.ColorUtils
import scene.device.SceneDeviceFragmentFactory

class SceneDeviceListActivity : QuecBaseActivity<QuecHomePageSceneDeviceListActivityBinding>() {

    /**
     * Passed to the fragment only when this activity creates a new fragment. A restored fragment
     * keeps whatever it was made with.
     */
    var isFilterGroupDevice: Boolean = false

    /**
     * Must be assigned in initView before initData reads it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sceneSharedViewModel: QuecSceneShareViewModel

    lateinit var fragment: Fragment

    override fun initView(savedInstanceState: Bundle?) {
        // Scoped to this activity, so the instance outlives a configuration change. The
        // lastNonConfigurationInstance check in initData depends on that.
        sceneSharedViewModel = ViewModelProvider(this)[QuecSceneShareViewModel::class.java]
    }

    override fun inflateBinding(): QuecHomePageSceneDeviceListActivityBinding {
        return QuecHomePageSceneDeviceListActivityBinding.inflate(layoutInflater)
    }

    override fun initData() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // Defaults to false when the key is absent.
            isFilterGroupDevice = bundle.getBoolean("KEY_IS_FILTER_GROUP_DEVICE", false)
            // When extras are present, this key must hold a list; a missing value fails the cast
            // and the activity crashes.
            // A view model kept across a configuration change already holds the user's selection.
            if (lastNonConfigurationInstance == null) {
                sceneSharedViewModel.setSelectedList(
                    bundle.getSerializable(
                        "SCENE_SLELECTED_LIST"
                    ) as MutableList<QuecSelecteDeviceModel>
                )
            }
        }
        // Made once the extras are read, so the filter flag reaches the fragment.
        val restoredFragment = supportFragmentManager.findFragmentById(binding.frameLayout.id)
        // After recreation the fragment manager has already put the old fragment back in the
        // container. Reusing it avoids stacking a second list on top.
        if (restoredFragment != null) {
            fragment = restoredFragment
        } else {
            fragment =
                SceneDeviceFragmentFactory.createDeviceListFragment(null, null, isFilterGroupDevice)
            supportFragmentManager.beginTransaction().add(binding.frameLayout.id, fragment).commit()
        }
        val activity: SceneDeviceListActivity = this
        binding.toolbarView.setNavigationOnClickListener(View.OnClickListener {
            activity.finish()
        })

        ViewClickUtils.setOnClick(binding.selectedText) {
            val selectedList = sceneSharedViewModel.selectedList
            val intent = Intent().apply {
                putExtra("result", selectedList as Serializable)
            }
            // The caller must check for code 200, not RESULT_OK, to read the "result" extra.
            setResult(200, intent)
            finish()
        }

        sceneSharedViewModel.selectedListLiveData
            .observe(activity, Observer<List<QuecSelecteDeviceModel>> {
                // With an empty list the confirm text is disabled and drawn at 40% alpha. With
                // three devices it is enabled at full color, and the title is the count string
                // formatted with 3.
                if (it.isEmpty()) {
                    binding.selectedText.setTextColor(ColorUtils.applyAlpha(0.4f,ContextCompat.getColor(activity, com.galrenex.ui.config.R.color.M1)))
                    binding.selectedText.isEnabled = false
                    binding.toolbarView.title = resources?.getString(R.string.quec_ota_device_selected)
                } else {
                    val size = it.size
                    binding.selectedText.setTextColor(ContextCompat.getColor(activity, com.galrenex.ui.config.R.color.M1))
                    binding.selectedText.isEnabled = true
                    binding.toolbarView.title = DeviceUtils.format(
                        activity.getString(R.string.quec_scene_device_selected_count),
                        size
                    )
                }
            })
    }
}
