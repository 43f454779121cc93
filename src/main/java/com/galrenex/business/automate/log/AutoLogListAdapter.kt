/*
 * Binds each action of a run to a row: its name, its action text, and a success or failure string
 * picked from the result code.
 */
package com.galrenex.business.automate.log

import AutoLogModel.AutoLogItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.business.automate.R

/** The actions of one automation run. */
class AutoLogListAdapter : BaseQuickAdapter<AutoLogItem, BaseViewHolder>(R.layout.quec_auto_item_auto_log_action) {
    override fun convert(holder: BaseViewHolder, item: AutoLogItem) {
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvAction, item.action)
        // Only result 0 shows the success string; every other value shows the failure string.
        holder.setText(R.id.tvResult, if (item.result == 0) R.string.quec_scene_execute_success else R.string.quec_scene_execute_fail)
    }
}
