package com.galrenex.business.panel.loading

import android.app.Activity
import android.view.Gravity
import com.galrenex.business.device.panel.R
import razerdp.basepopup.BasePopupWindow

/**
 * The loading indicator shown over a panel while its data and bundle load.
 */
class DevicePanelPop(activity: Activity) : BasePopupWindow(activity) {
    init {
        popupGravity = Gravity.CENTER
        setOutSideDismiss(false)
        setContentView(R.layout.quec_device_panel_loading_pop)
    }
}
