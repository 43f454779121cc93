/*
 * Renders the message rows in two layouts chosen by itemType: 1 is a date header showing date, and
 * 2 is a message with title, content, time and an unread dot. No layout is registered here for any
 * other itemType, including 0.
 */
package com.galrenex.business.message.center.ui

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.business.message.center.R
import com.galrenex.business.message.center.model.MessageListData

/** The message list: a date header (itemType 1) before each day's rows (itemType 2). */
class MessageListAdapter : BaseMultiItemQuickAdapter<MessageListData, BaseViewHolder>() {
    init {
        addItemType(1, R.layout.quec_message_center_item_header)
        addItemType(2, R.layout.quec_message_center_item_message)
    }

    override fun convert(holder: BaseViewHolder, item: MessageListData) {
        // Header rows fill only the date and return early, so they never touch the message views.
        if (item.itemType == 1) {
            holder.setText(R.id.tv_date, item.date)
            return
        }
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_time, item.time)
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows stay aligned.
        holder.getView<View>(R.id.v_unread).visibility = if (item.isRead) View.INVISIBLE else View.VISIBLE
    }
}
