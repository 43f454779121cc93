package com.galrenex.business.message.center.api.model

/** Unread and total counts of the three kinds of messages (getMsgStats). */
data class MsgStatModel(
    var device: Stat = Stat(),
    var smart: Stat = Stat(),
    var system: Stat = Stat(),
) : java.io.Serializable {
    data class Stat(var unRead: Int = 0, var total: Int = 0)

    fun totalUnread(): Int = device.unRead + smart.unRead + system.unRead
}
