package com.galrenex.app.usersdk.bean

/** The user's message-push switches (getMsgPushSetting / setMsgPushSetting). */
data class QuecPushSettingModel(
    var deviceNotify: Boolean = true,
    var smartNotify: Boolean = true,
    var systemNotify: Boolean = true,
)
