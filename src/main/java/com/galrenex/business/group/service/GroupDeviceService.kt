package com.galrenex.business.group.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.group.GroupDeviceApi
import com.galrenex.basic.common.utils.JsonUtils
import com.galrenex.business.family.api.model.FamilyDeviceModel
import com.galrenex.business.group.ui.GroupEditListActivity
import com.galrenex.business.group.ui.GroupShareActivity
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean
import grouprouter.GroupRouter

/**
 * The group-device service registered under AppConstants.GROUP_SERVICE: opens the group screens
 * for the callers that reach it through GroupDeviceProxy or ServiceFactory.
 */
class GroupDeviceService : GroupDeviceApi {

    override fun init(context: Context) {
    }

    /** Opens the group device given as JSON: the share screen for a shared one, else its edit screen. */
    override fun removeDevice(context: Context, deviceId: String) {
        val model = JsonUtils.fromJson(deviceId, FamilyDeviceModel::class.java)
        if (model != null && !model.shareCode.isNullOrEmpty()) {
            start(context, Intent(context, GroupShareActivity::class.java).putExtra("device", deviceId))
        } else if (context is Activity) {
            GroupRouter.openGroupManage(context, deviceId)
        }
    }

    override fun checkDevices(context: Context, macList: List<QuecGroupDeviceCheckBean>) {
        GroupRouter.openGroupDeviceCheck(context, macList)
    }

    override fun addDevices(context: Context, deviceList: List<QuecGroupDeviceBean>) {
        GroupRouter.openGroupDeviceCheck(context, deviceList.map { QuecGroupDeviceCheckBean.transform(it) })
    }

    /** Opens the device list of an offline group device (edit type 3) to check its devices. */
    override fun setDeviceEnabled(context: Context, deviceId: String, isGroupEnable: Boolean) {
        val model = JsonUtils.fromJson(deviceId, FamilyDeviceModel::class.java) ?: return
        val bundle = Bundle()
        bundle.putInt("editType", 3)
        bundle.putString("gdid", model.gdid)
        bundle.putString("device", deviceId)
        start(context, Intent(context, GroupEditListActivity::class.java).putExtras(bundle))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
