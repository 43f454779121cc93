package com.galrenex.business.automate.log.bean

import AutoLogModel.AutoLogItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the automation log: type 1 a date header, type 2 a run with its time, result (0 ok,
 * 1 failed, 2 partly) and, when open, its actions.
 */
class AutoLogData(
    override val itemType: Int,
    val date: String,
    val logId: Long = 0L,
    val name: String? = null,
    val time: String? = null,
    val resultType: Int = 0,
    val list: List<AutoLogItem>? = null
) : MultiItemEntity {
    var isOpen: Boolean = false
}
