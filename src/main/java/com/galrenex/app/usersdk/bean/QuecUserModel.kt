package com.galrenex.app.usersdk.bean

/** The signed-in user as the cloud's userInfo returns it. */
data class QuecUserModel(
    var uid: String? = null,
    var nikeName: String? = null,
    var headimg: String? = null,
    var phone: String? = null,
    var email: String? = null,
)
