/*
 * Shows each automation's name and on/off switch, and hands row taps and switch taps to two
 * separately set callbacks. [AutoListDiff] matches rows by automation id and rebinds a row when
 * its item is not equal to the old one.
 */
package com.galrenex.business.automate.main

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.business.automate.R
import com.kyleduo.switchbutton.SwitchButton
import model.AutoItem

/**
 * Automation rows: tapping a row opens it, the switch turns it on or off.
 */
class AutomateAdapter : BaseQuickAdapter<AutoItem, BaseViewHolder>(R.layout.quec_automate_item) {
    private var listener: ((AutoItem) -> Unit)? = null
    private var itemEventListener: ((AutoItem) -> Unit)? = null

    fun setListener(l: (AutoItem) -> Unit) {
        listener = l
    }

    fun setItemEventListener(l: (AutoItem) -> Unit) {
        itemEventListener = l
    }

    override fun convert(holder: BaseViewHolder, item: AutoItem) {
        holder.setText(R.id.tvName, item.name)
        val switch = holder.getView<SwitchButton>(R.id.switchButton)
        // Sets the switch from item.status without firing its change listener, so rebinding a
        // recycled row is not taken as a user toggle.
        switch.setCheckedNoEvent(item.status)
        // The click only hands over the item; the switch's new state is not read, so the callee
        // works from item.status.
        switch.setOnClickListener { itemEventListener?.invoke(item) }
        holder.itemView.setOnClickListener { listener?.invoke(item) }
    }
}

class AutoListDiff : DiffUtil.ItemCallback<AutoItem>() {
    override fun areItemsTheSame(oldItem: AutoItem, newItem: AutoItem) = oldItem.automationId == newItem.automationId

    /**
     * Uses AutoItem's equals, so any field change, such as status, rebinds the row.
     */
    override fun areContentsTheSame(oldItem: AutoItem, newItem: AutoItem) = oldItem == newItem
}
