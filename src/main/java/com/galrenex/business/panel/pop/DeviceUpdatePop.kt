/*
 * A centered popup that shows an OTA upgrade's plan name and version notes, then reports the
 * user's choice through a callback. The three-argument constructor stores the data and callback
 * and sets the layout. onViewCreated binds the layout and fills it, and each button reports a
 * QuecResult. Touching outside neither dismisses the popup nor passes through.
 */
package com.galrenex.business.panel.pop

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View

import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.business.device.panel.R
import com.galrenex.business.device.panel.databinding.QuecDevicePanelDeviceUpdatePopBinding
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo

import razerdp.basepopup.BasePopupWindow

class DeviceUpdatePop : BasePopupWindow {
    constructor(context: Context) : super(context)

    constructor(context: Context, data: QuecOtaInfo, callback: QuecCallback<Boolean>) : this(context){
        popupGravity = Gravity.CENTER
        this.data = data
        this.callback = callback
        setOutSideDismiss(false)
        isOutSideTouchable = false
        setContentView(R.layout.quec_device_panel_device_update_pop)
    }

    private lateinit var data: QuecOtaInfo
    private lateinit var callback: QuecCallback<Boolean>
    private lateinit var mBinding: QuecDevicePanelDeviceUpdatePopBinding

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        mBinding = QuecDevicePanelDeviceUpdatePopBinding.bind(contentView)
        bindData()
    }

    private fun bindData(){
        //方案名称
        if (data.planName.isNullOrEmpty()) {
            mBinding.planLabel.visibility = View.GONE
            mBinding.planNameText.visibility = View.GONE
        }else {
            mBinding.planLabel.visibility = View.VISIBLE
            mBinding.planNameText.visibility = View.VISIBLE
            mBinding.planNameText.text = data.planName
        }

        //版本信息
        var description = if (data.upgradeVersionInfo.isNullOrBlank()) {
            ""
        } else {
            if (data.upgradeVersionInfo != "null") data.upgradeVersionInfo else ""
        }
        // Scrolling movement lets long version notes scroll inside the text view instead of being
        // cut off.
        mBinding.versionInfoText.movementMethod = ScrollingMovementMethod.getInstance()
        mBinding.versionInfoText.text = description

        //按钮点击事件
        mBinding.confirmButton.setOnClickListener {
            // Both buttons pass true as the first QuecResult value; only the second value tells
            // confirm (true) from cancel (false). Neither handler dismisses the popup itself.
            callback.onResult(QuecResult(true, true))
        }
        mBinding.cancelButton.setOnClickListener {
            callback.onResult(QuecResult(true, false))
        }
    }
}
