/*
 * Renders automation actions in the shared rule-row layout, choosing the icon, title and subtitle
 * by action type. AutoActionDiff lets list updates animate by matching rows on their sort field.
 */
package com.galrenex.business.automate.editauto.action

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.basic.common.utils.ImageLoadUtil
import com.galrenex.business.automate.R
import com.galrenex.sdk.automate.api.model.QuecAutomationActionModel

/**
 * Action rows: a delay shows its minutes and seconds, a device its property value, a scene its
 * name.
 */
class AutoActionAdapter(private val canEdit: Boolean) :
    BaseQuickAdapter<QuecAutomationActionModel, BaseViewHolder>(R.layout.quec_automate_item_rule) {

    override fun convert(holder: BaseViewHolder, item: QuecAutomationActionModel) {
        // The arrow is hidden when the automation cannot be edited.
        holder.setGone(R.id.ivArrow, !canEdit)
        // Type 1 is a delay and 4 is a scene. Every other type, including unknown ones, falls
        // through to the device branch.
        when (item.type) {
            1 -> {
                holder.setImageResource(R.id.ivIcon, R.mipmap.quec_automate_timer)
                holder.setText(R.id.tvTitle, R.string.quec_auto_action_delay)
                // For example, a delayTime of 125 gives the format the arguments 2 and 5, by
                // integer division and remainder by 60.
                holder.setText(R.id.tvContent, context.getString(R.string.quec_auto_delay_subtitle, item.delayTime / 60, item.delayTime % 60))
            }
            4 -> {
                ImageLoadUtil.load(context, holder.getView(R.id.ivIcon), item.icon, R.mipmap.quec_automate_scene)
                holder.setText(R.id.tvTitle, item.name)
                holder.setText(R.id.tvContent, R.string.quec_auto_action_scene)
            }
            else -> {
                ImageLoadUtil.load(context, holder.getView(R.id.ivIcon), item.icon, R.mipmap.quec_automate_device)
                holder.setText(R.id.tvTitle, item.name)
                // A device with no property rule shows the "not set" string instead of an empty
                // line.
                holder.setText(R.id.tvContent, item.property?.rule ?: context.getString(R.string.quec_auto_not_set))
            }
        }
    }
}

class AutoActionDiff : DiffUtil.ItemCallback<QuecAutomationActionModel>() {
    /**
     * Row identity is the sort value, so two actions with the same sort count as one row, and a
     * row whose sort changes counts as removed and re-added.
     */
    override fun areItemsTheSame(oldItem: QuecAutomationActionModel, newItem: QuecAutomationActionModel) = oldItem.sort == newItem.sort

    /**
     * Content sameness falls back to the model's equals.
     */
    override fun areContentsTheSame(oldItem: QuecAutomationActionModel, newItem: QuecAutomationActionModel) = oldItem == newItem
}
