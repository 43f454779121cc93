/*
 * A bottom sheet for choosing the kind of condition to add. It reuses the three-option layout,
 * hides the third row and shows the time option only when isTimer is true. A tap stores "0" or "1"
 * in data and then confirms, and cancel only notifies the listener.
 */
package com.galrenex.business.automate.editauto.condition

import android.app.Activity
import android.view.View
import android.widget.TextView
import callback.PopupCallback
import com.galrenex.business.automate.R
import com.galrenex.business.automate.editauto.widget.AutoBottomPopup

/**
 * Picks the kind of a new condition: [data] "0" a device property, "1" a time of day (offered
 * only when [isTimer] allows one more timer).
 */
class AddAutoConditionPop(activity: Activity, private val isTimer: Boolean, private val listener: PopupCallback<AddAutoConditionPop>) :
    AutoBottomPopup<String>(activity, listener) {

    /**
     * "0" is the default, and every confirm path sets data before calling the listener.
     */
    var data: String = "0"

    init {
        setContentView(R.layout.quec_automate_pop_options)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        contentView.findViewById<TextView>(R.id.tvOption1)!!.apply {
            setText(R.string.quec_auto_condition_device)
            setOnClickListener { data = "0"; listener.onConfirm(this@AddAutoConditionPop) }
        }
        contentView.findViewById<TextView>(R.id.tvOption2)!!.apply {
            setText(R.string.quec_auto_condition_timer)
            // When isTimer is false the time row is gone, so data can only become "0".
            visibility = if (isTimer) View.VISIBLE else View.GONE
            setOnClickListener { data = "1"; listener.onConfirm(this@AddAutoConditionPop) }
        }
        // The shared layout has three option slots, but a condition has only two kinds, so the
        // third is hidden.
        contentView.findViewById<View>(R.id.tvOption3)!!.visibility = View.GONE
        // Cancel leaves data as it was.
        contentView.findViewById<View>(R.id.tvCancel)!!.setOnClickListener { listener.onCancel(this) }
    }
}
