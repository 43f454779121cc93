/*
 * Shows privacy-term history in a bottom-anchored, blurred popup as a wheel of each term's time,
 * and reports the chosen position to the caller. The wheel's own listener stores each selection in
 * selectIndex, and the confirm button passes that index to the listener given to the constructor.
 * The view binding is created in onViewCreated, so setHistory and the listeners depend on it
 * having run first.
 */
package com.galrenex.business.privacy.policy.dialog

import wheel.OnWheelChangedListener
import android.content.Context
import android.view.Gravity
import android.view.View
import com.github.gzuliyujiang.wheelview.widget.WheelView
import com.galrenex.app.usersdk.bean.PrivacyServiceTermBean
import com.galrenex.business.privacy.policy.R
import com.galrenex.business.privacy.policy.databinding.QuecPrivacyPolicyHistoryPopupBinding
import razerdp.basepopup.BasePopupWindow

/**
 * 历史协议popup
 */
class AppPrivacyHistoryPopup(context: Context, private val listener: OnWheelChangedListener?) : BasePopupWindow(context) {

    /**
     * setHistory resets this to 0, and confirm reports whatever value it last held.
     */
    private var selectIndex = 0 //默认选中第一个
    private lateinit var binding: QuecPrivacyPolicyHistoryPopupBinding

    init {
        setPopupGravity(Gravity.BOTTOM)
        setBlurBackgroundEnable(true)
        setOutSideDismiss(true)
        setContentView(R.layout.quec_privacy_policy_history_popup)
    }

    private fun initListeners() {
        binding.btnConfirm.setOnClickListener {
            // This reports the wheel and the stored index to the caller's listener but does not
            // dismiss the popup.
            listener?.onWheelSelected(binding.wheelView, selectIndex)
        }
        binding.wheelView.setOnWheelChangedListener(object
            : OnWheelChangedListener {
            //滚轮选中
            override fun onWheelSelected(wheelView: WheelView, i: Int) {
                selectIndex = i
            }

            override fun onWheelScrolled(wheelView: WheelView, i: Int) {}
            override fun onWheelScrollStateChanged(wheelView: WheelView, i: Int) {}
            override fun onWheelScrollStarted(wheelView: WheelView) {}
        })
    }

    fun setHistory(list: List<PrivacyServiceTermBean>?) {
        // The reset comes before the data check, so confirming without scrolling reports index 0.
        selectIndex = 0
        list?.let {
            // A null or empty list leaves the wheel's earlier data in place.
            if (it.isNotEmpty()) {
                // Only each bean's time is shown, so wheel index i corresponds to list[i].
                binding.wheelView.setData(it.map { item -> item.time })
            }
        }
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // The binding must exist before initListeners and setHistory use it, or the lateinit
        // access throws.
        binding = QuecPrivacyPolicyHistoryPopupBinding.bind(contentView)
        initListeners()
    }
}
