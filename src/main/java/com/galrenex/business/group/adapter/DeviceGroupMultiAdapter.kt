package com.galrenex.business.group.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.business.group.R
import com.galrenex.business.group.bean.GroupAddableBean
import com.galrenex.business.group.bean.GroupNumTitleBean

/**
 * The group edit list: a count header per section, then its device rows. An addable row's button
 * calls [onRemove] (the device leaves the addable section), a row already in the group calls [onAdd]
 * (the device goes back to the addable section).
 */
class DeviceGroupMultiAdapter(
    private val onRemove: (GroupAddableBean) -> Unit,
    private val onAdd: (GroupAddableBean) -> Unit,
    items: MutableList<Any>
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.quec_group_item_edit_device, items) {

    override fun getDefItemViewType(position: Int): Int =
        if (data[position] is GroupNumTitleBean) TYPE_TITLE else TYPE_DEVICE

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent,
            if (viewType == TYPE_TITLE) R.layout.quec_group_item_edit_title else R.layout.quec_group_item_edit_device)

    override fun convert(holder: BaseViewHolder, item: Any) {
        if (item is GroupNumTitleBean) {
            holder.setText(R.id.tv_title, context.getString(
                if (item.addable) R.string.quec_group_addable_num else R.string.quec_group_device_num, item.count))
            return
        }
        val bean = item as GroupAddableBean
        holder.setText(R.id.tv_device_name, bean.checkBean.deviceName)
        holder.setText(R.id.tv_action, if (bean.canAdd) "+" else "-")
        holder.getView<android.view.View>(R.id.tv_action).setOnClickListener {
            if (bean.canAdd) onRemove(bean) else onAdd(bean)
        }
    }

    private companion object {
        const val TYPE_TITLE = 1
        const val TYPE_DEVICE = 2
    }
}
