package com.galrenex.app.usersdk.bean

/** One published version of the privacy or service terms; [time] is what the history wheel shows. */
data class PrivacyServiceTermBean(
    var time: String? = null,
    var url: String? = null,
)
