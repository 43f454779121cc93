package com.galrenex.business.family.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.galrenex.business.family.api.model.RoomModel
import com.galrenex.business.family.room.GroupSetRoomActivity

/** Opens the room picker of a group device; the room chosen, or null when it is left. */
class GroupSetRoomContract : ActivityResultContract<GroupSetRoomBean, RoomModel?>() {

    override fun createIntent(context: Context, input: GroupSetRoomBean): Intent =
        Intent(context, GroupSetRoomActivity::class.java).putExtra(GroupSetRoomActivity.EXTRA_BEAN, input)

    override fun parseResult(resultCode: Int, intent: Intent?): RoomModel? =
        if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(GroupSetRoomActivity.EXTRA_ROOM) as RoomModel? else null
}
