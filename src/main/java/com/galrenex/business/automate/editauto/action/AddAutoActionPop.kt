/*
 * A bottom sheet for choosing the kind of action to add. onViewCreated wires three option rows of
 * a shared options layout to fixed codes. Tapping one stores its code in data before confirming,
 * and cancel reports back without changing data.
 */
package com.galrenex.business.automate.editauto.action

import android.app.Activity
import android.view.View
import android.widget.TextView
import callback.PopupCallback
import com.galrenex.business.automate.R
import com.galrenex.business.automate.editauto.widget.AutoBottomPopup

/**
 * Picks the kind of a new action: [data] "2" set device properties, "1" a delay, "4" run scenes.
 */
class AddAutoActionPop(activity: Activity, private val listener: PopupCallback<AddAutoActionPop>) :
    AutoBottomPopup<String>(activity, listener) {

    /**
     * The default matches the first option, and onConfirm is only reached through an option tap
     * that sets this value first.
     */
    var data: String = "2"

    init {
        setContentView(R.layout.quec_automate_pop_options)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        option(contentView, R.id.tvOption1, R.string.quec_auto_action_device, "2")
        option(contentView, R.id.tvOption2, R.string.quec_auto_action_delay, "1")
        option(contentView, R.id.tvOption3, R.string.quec_auto_action_scene, "4")
        contentView.findViewById<View>(R.id.tvCancel)!!.setOnClickListener { listener.onCancel(this) }
    }

    private fun option(root: View, id: Int, text: Int, value: String) {
        root.findViewById<TextView>(id)!!.apply {
            setText(text)
            // data is assigned before onConfirm, so the listener reads the option that was just
            // tapped.
            setOnClickListener { data = value; listener.onConfirm(this@AddAutoActionPop) }
        }
    }
}
