/*
 * Shows a fixed-width popup with two choices, find nearby and scan, and passes each tap to an
 * optional AddDeviceListener. The init block sets the width and content layout. onViewCreated
 * binds that content view and picks the dark or light background and icons from the app's
 * dark-mode state. It then wires both buttons to the listener. The popup fades in on show and
 * fades out on dismiss.
 */
package com.galrenex.business.home.page.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation

import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.utils.ScreenUtils
import com.galrenex.business.home.page.R
import com.galrenex.business.home.page.databinding.QuecHomePageHomeTitleAddDevicePopupBinding
import com.galrenex.oem.config.utils.QuecDarkModeUtil

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.AlphaConfig

class HomeTitleAddDevicePopup(context: Context?) : BasePopupWindow(context) {

    interface AddDeviceListener {
        fun onNearFindSelected()

        fun onScanSelected()
    }

    /**
     * Read on each tap, not when the click handlers are set, so setListener can be called before
     * or after the popup is shown. While it is null, taps do nothing.
     */
    private var listener: AddDeviceListener? = null

    private var binding: QuecHomePageHomeTitleAddDevicePopupBinding? = null

    init {
        // The width comes from the dp_110 dimension resource, read as pixels and cast with toInt.
        setWidth(ScreenUtils.getDimenPixelSize(getContext(), com.galrenex.ui.config.R.dimen.dp_110).toInt())
        setContentView(R.layout.quec_home_page_home_title_add_device_popup)
    }

    override fun onViewCreated(contentView: View) {
        binding = QuecHomePageHomeTitleAddDevicePopupBinding.bind(contentView)
        // Checked once, when the content view is bound, so a theme change made while this popup
        // exists does not restyle it.
        if (QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance())) {
            binding?.popupLayout?.background =
                getContext().resources.getDrawable(R.drawable.quec_home_page_shape_family_popup_dark)
            binding?.nearFindIcon?.setImageResource(R.mipmap.quec_family_icon_near_find_dark)
            binding?.scanIcon?.setImageResource(R.mipmap.quec_family_icon_scan_dark)
        } else {
            binding?.popupLayout?.background =
                getContext().resources.getDrawable(R.drawable.quec_home_page_shape_family_popup)
            binding?.nearFindIcon?.setImageResource(R.mipmap.quec_family_icon_near_find)
            binding?.scanIcon?.setImageResource(R.mipmap.quec_family_icon_scan)
        }
        // The binding was assigned a few lines above, so the non-null assertion holds here.
        binding!!.scanButton.setOnClickListener {
            listener?.onScanSelected()
        }
        binding!!.nearFindButton.setOnClickListener {
            listener?.onNearFindSelected()
        }
    }

    /**
     * Passing null detaches the current listener.
     */
    fun setListener(listener: AddDeviceListener?) {
        this.listener = listener
    }

    /**
     * Uses only an alpha fade. The width and height arguments are ignored.
     */
    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow()
    }

    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss()
    }
}
