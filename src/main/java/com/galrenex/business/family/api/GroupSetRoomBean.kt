package com.galrenex.business.family.api

import com.galrenex.business.family.api.model.FamilyDeviceModel
import com.galrenex.business.family.api.model.RoomModel
import java.io.Serializable

/** What the room picker of a group device gets: the current room and, when editing, the group device. */
class GroupSetRoomBean : Serializable {
    var roomModel: RoomModel? = null
    var deviceModel: FamilyDeviceModel? = null
}
