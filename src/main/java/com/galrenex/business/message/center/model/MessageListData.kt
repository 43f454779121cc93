package com.galrenex.business.message.center.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One row of the message list: a message from the cloud (itemType 0 as loaded, 2 once listed) or a
 * date header (itemType 1) that the list puts before each day's messages.
 */
class MessageListData : MultiItemEntity {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var msgType: Int = 0
    var addTime: Long = 0
    var isRead: Boolean = false
    var pk: String? = null
    var dk: String? = null
    var executeId: String? = null
    var automationId: String? = null
    var logId: String? = null
    /** "VOICE" or "SMS" for an alarm sent by call or text. */
    var alarmChannel: String? = null
    override var itemType: Int = 0
    var time: String = ""
    var date: String = ""

    fun isVoiceAlarmMsg(): Boolean = alarmChannel == "VOICE"

    fun isSmsAlarmMsg(): Boolean = alarmChannel == "SMS"

    companion object {
        /** Milliseconds as "yyyy-MM-dd HH:mm". */
        @JvmStatic
        fun timeStamp2Date(time: Long): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(time))

        /** The "HH:mm" part of [timeStamp2Date]'s text. */
        @JvmStatic
        fun subTime(text: String): String = text.substringAfter(' ', "")

        /** The "yyyy-MM-dd" part of [timeStamp2Date]'s text. */
        @JvmStatic
        fun subData(text: String): String = text.substringBefore(' ')
    }
}
