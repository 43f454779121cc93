/*
 * Shows the current family's rooms as a single-choice list and returns the tapped room as the
 * result. Rooms come from FamilyService for the family id in the key-value store; when a group
 * device is passed in, choose first moves it to that room on the cloud and finishes only if that
 * succeeds.
 */
package com.galrenex.business.family.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.family.FamilyService
import com.galrenex.business.family.api.GroupSetRoomBean
import com.galrenex.business.family.api.model.RoomModel
import groupsdk.DeviceGroupApi
import storage.KeyValueStore
import ui.toast.ToastUtils2

/**
 * The rooms of the current family; the one tapped is the group device's room. When a group device
 * is given, it is moved to that room first.
 */
class GroupSetRoomActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_BEAN = "bean"
        const val EXTRA_ROOM = "room"
    }

    /**
     * Kept parallel to the adapter's rows: index i here is row i, which the click listener relies
     * on.
     */
    private val rooms = ArrayList<RoomModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bean = intent.getSerializableExtra(EXTRA_BEAN) as GroupSetRoomBean?
        val list = ListView(this)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice)
        list.adapter = adapter
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.setOnItemClickListener { _, _, position, _ -> choose(bean, rooms[position]) }
        setContentView(list)
        val fid = KeyValueStore.getInstance().get("familyId", "")
        // Page 1 with size 100, so rooms past the first hundred are not listed.
        FamilyService.getFamilyRoomList(fid, 1, 100) { result ->
            if (!result.isSuccess) {
                ToastUtils2.showToast(result.msg)
                return@getFamilyRoomList
            }
            runOnUiThread {
                result.data.list.forEach {
                    val room = RoomModel()
                    room.frid = it.frid
                    room.roomName = it.roomName
                    rooms.add(room)
                    adapter.add(it.roomName)
                    // Marks the current room: the row whose frid matches the passed room's frid is
                    // checked as it is added.
                    if (it.frid == bean?.roomModel?.frid) list.setItemChecked(rooms.size - 1, true)
                }
            }
        }
    }

    private fun choose(bean: GroupSetRoomBean?, room: RoomModel) {
        val device = bean?.deviceModel
        if (device == null) {
            finishWith(room)
            return
        }
        val fid = KeyValueStore.getInstance().get("familyId", "")
        // The group keeps its own name and only its room changes; on failure the screen stays open
        // with the error shown.
        DeviceGroupApi.INSTANCE.updateGroupBasicInfo(device.gdid, device.deviceName, fid, room.frid) { result ->
            runOnUiThread { if (result.isSuccess) finishWith(room) else ToastUtils2.showToast(result.msg) }
        }
    }

    private fun finishWith(room: RoomModel) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ROOM, room))
        finish()
    }
}
