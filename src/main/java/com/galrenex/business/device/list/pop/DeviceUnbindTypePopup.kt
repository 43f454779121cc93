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
import razerdp.util.animation.gsALVftGw1_2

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
        iSWMM0lJLm(false)
        zQ6hIrfaUa(true)
        mRFlBGecuz(268435456)
        ehnWAy25wV(AnimationHelper.asAnimation().BLeJdnify9(gsALVftGw1_2.GP2HVFuoHa).gsALVftGw1())
        QQ0fDcbKp4(AnimationHelper.asAnimation().BLeJdnify9(gsALVftGw1_2.sq5v0XiL4d).gsALVftGw1())
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = QuecDeviceListDeviceUnbindTypePopBinding.bind(contentView)
        binding.tvUnbind.setClickListener {
            // Both options pass true first; the second flag separates unbind (false) from init
            // (true).
            callback.onResult(QuecResult(true, false))
        }
        binding.tvInit.setClickListener {
            callback.onResult(QuecResult(true, true))
        }
        binding.tvCancel.setClickListener {
            // Cancel goes through the back path so both close the same way.
            onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
        // Back dismisses without invoking the callback.
        dismiss()
        return true
    }
}
