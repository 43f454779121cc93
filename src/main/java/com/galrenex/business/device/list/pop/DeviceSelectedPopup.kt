/*
 * Shows a bar at the top of the screen for device selection mode. Its title follows the number of
 * selected devices. The back icon sends QuecResult(false, false) and the confirm text sends
 * QuecResult(true, true) to the constructor callback, which decides what happens next. The binding
 * is assigned only in onViewCreated, so updateSelectedCount and setConfirmVisible rely on that
 * having run first.
 */
package com.galrenex.business.device.list.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.utils.DeviceUtils
import com.galrenex.basic.common.utils.setClickListener
import com.galrenex.business.device.list.R
import com.galrenex.business.device.list.databinding.QuecDeviceListDeviceSelectedPopBinding
import razerdp.basepopup.BasePopupWindow

/**
 * 设备列表-选择设备弹窗
 *
 */
class DeviceSelectedPopup(
    context: Context,
    private val callback: QuecCallback<Boolean>
) : BasePopupWindow(context) {

    private lateinit var binding: QuecDeviceListDeviceSelectedPopBinding

    init {
        setContentView(R.layout.quec_device_list_device_selected_pop)
        setupDefaults()
    }

    private fun setupDefaults() {
        setPopupGravity(Gravity.TOP)
        setBackground(null as android.graphics.drawable.Drawable?)
        setOutSideTouchable(true)
        // Touches outside the bar pass through to the screen below, and they do not close the
        // popup.
        setOutSideDismiss(false)
        setOverlayStatusbar(true)
        setBackgroundColor(536870912)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = QuecDeviceListDeviceSelectedPopBinding.bind(contentView)
        binding.ivBack.setClickListener {
            callback.onResult(QuecResult(false, false))
        }
        binding.tvChooseCancel.setClickListener {
            callback.onResult(QuecResult(true, true))
        }
        // Starts with the plain device title and the confirm text hidden, before anything is
        // selected.
        updateSelectedCount(0)
    }

    fun setConfirmVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.tvChooseCancel.visibility = View.VISIBLE
        } else {
            binding.tvChooseCancel.visibility = View.INVISIBLE
        }
    }

    fun updateSelectedCount(count: Int) {
        val title: String
        // For example, a count of 3 fills the selected-count string with 3. A count of 0 or less
        // falls back to the plain device title.
        if (count > 0) {
            title = context.getString(R.string.quec_family_device_selected_count)
            binding.tvTitle.text = DeviceUtils.format(title, count)
        } else {
            title = context.getString(R.string.quec_usercenter_device)
            binding.tvTitle.text = title
        }
        // INVISIBLE keeps the confirm text's layout space, so the title does not shift when the
        // count drops to zero.
        setConfirmVisible(count > 0)
    }

    /**
     * Returning true consumes the system back key, so the popup stays open.
     */
    override fun onBackPressed(): Boolean {
        return true
    }
}
