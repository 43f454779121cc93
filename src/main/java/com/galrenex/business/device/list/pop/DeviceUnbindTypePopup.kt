/*
 * Bottom sheet that offers two ways to unbind a device. Both choices call the callback with a
 * first argument of true: the unbind option passes false as the second argument and the init
 * option passes true. The popup does not dismiss itself after either choice, so the caller has to
 * close it. Cancel and the system back key both dismiss the sheet without calling the callback.
 */
package com.galrenex.business.device.list.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.utils.setClickListener
import com.galrenex.business.device.list.R
import com.galrenex.business.device.list.databinding.QuecDeviceListDeviceUnbindTypePopBinding
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * 设备列表-解绑设备类型弹窗
 *
 */
class DeviceUnbindTypePopup(
    context: Context,
    private val callback: QuecCallback<Boolean>
) : BasePopupWindow(context) {

    private lateinit var binding: QuecDeviceListDeviceUnbindTypePopBinding

    init {
        setContentView(R.layout.quec_device_list_device_unbind_type_pop)
        setupDefaults()
    }

    private fun setupDefaults() {
        setPopupGravity(Gravity.BOTTOM)
        // Tapping the dimmed area does not close the sheet, so the user must pick an option or
        // cancel.
        setOutSideDismiss(false)
        setOverlayNavigationBar(true)
        setBackgroundColor(268435456)
        setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow())
        setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss())
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = QuecDeviceListDeviceUnbindTypePopBinding.bind(contentView)
        binding.tvUnbind.setClickListener {
            callback.onResult(QuecResult(true, false))
        }
        binding.tvInit.setClickListener {
            callback.onResult(QuecResult(true, true))
        }
        binding.tvCancel.setClickListener {
            onBackPressed()
        }
    }

    /**
     * Dismisses the sheet first, then returns true so the default back handling does not run as
     * well.
     */
    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }
}
