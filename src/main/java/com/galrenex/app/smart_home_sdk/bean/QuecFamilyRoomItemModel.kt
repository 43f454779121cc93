package com.galrenex.app.smart_home_sdk.bean

/** A room of a family, as the room list returns it. */
class QuecFamilyRoomItemModel {
    var frid: String? = null
    var roomName: String? = null
    var roomSort: Int? = null
}
