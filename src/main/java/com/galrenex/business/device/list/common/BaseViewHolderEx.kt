/*
 * Wraps the adapter library's view holder so that subclasses can override how the position, item
 * view and view type are read.
 */
package com.galrenex.business.device.list.common

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BaseViewHolderEx(view: View) : BaseViewHolder(view) {

    open fun adapterPosition(): Int {
        return getAdapterPosition()
    }

    open fun itemView(): View {
        return itemView
    }

    open fun itemViewType(): Int {
        return getItemViewType()
    }
}
