/*
 * Renders conditions in the shared rule row: type 1 is a timer with its time and weekdays, and
 * every other type is a device with its icon, name and rule. AutoConditionDiff matches rows by
 * sort, then by equals.
 */
package com.galrenex.business.automate.editauto.condition

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.basic.common.utils.ImageLoadUtil
import com.galrenex.business.automate.R
import com.galrenex.business.automate.utils.AutoTimeFormatter
import com.galrenex.sdk.automate.api.model.QuecAutomationConditionModel

/**
 * Condition rows: a timer shows its time and days, a device condition its rule or "not set".
 */
class AutoConditionAdapter(private val canEdit: Boolean) :
    BaseQuickAdapter<QuecAutomationConditionModel, BaseViewHolder>(R.layout.quec_automate_item_rule) {

    override fun convert(holder: BaseViewHolder, item: QuecAutomationConditionModel) {
        // The arrow hides when editing is off, just as in the action list.
        holder.setGone(R.id.ivArrow, !canEdit)
        if (item.type == 1) {
            holder.setImageResource(R.id.ivIcon, R.mipmap.quec_automate_timer)
            // A timer without a time model shows an empty title instead of failing.
            holder.setText(R.id.tvTitle, item.time?.time ?: "")
            // A missing time model passes a null dayOfWeek to the formatter.
            holder.setText(R.id.tvContent, AutoTimeFormatter.formatWeekDays(context, item.time?.dayOfWeek))
        } else {
            ImageLoadUtil.load(context, holder.getView(R.id.ivIcon), item.icon, R.mipmap.quec_automate_device)
            holder.setText(R.id.tvTitle, item.name)
            holder.setText(R.id.tvContent, item.property?.rule ?: context.getString(R.string.quec_auto_not_set))
        }
    }
}

class AutoConditionDiff : DiffUtil.ItemCallback<QuecAutomationConditionModel>() {
    /**
     * Identity is the sort value, so conditions with the same sort are merged into one row during
     * diffing.
     */
    override fun areItemsTheSame(oldItem: QuecAutomationConditionModel, newItem: QuecAutomationConditionModel) = oldItem.sort == newItem.sort

    override fun areContentsTheSame(oldItem: QuecAutomationConditionModel, newItem: QuecAutomationConditionModel) = oldItem == newItem
}
