package grouprouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galrenex.business.group.ui.GroupCreateActivity
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean

/** Opens the group-device screens. */
object GroupRouter {
    /** The group device's own screen, for the device given as FamilyDeviceModel JSON. */
    fun openGroupManage(activity: Activity, deviceJson: String) {
        val intent = Intent(activity, GroupCreateActivity::class.java)
        intent.putExtra(GroupCreateActivity.PARAM_KEY_EDIT_TYPE, 2)
        intent.putExtra(GroupCreateActivity.PARAM_KEY_DEVICE, deviceJson)
        activity.startActivity(intent)
    }

    /** Creating a group device from the given devices. */
    fun openGroupDeviceCheck(context: Context, devices: List<QuecGroupDeviceCheckBean>) {
        val bundle = Bundle()
        bundle.putInt(GroupCreateActivity.PARAM_KEY_EDIT_TYPE, 1)
        bundle.putSerializable(GroupCreateActivity.PARAM_KEY_DEVICE, ArrayList(devices))
        val intent = Intent(context, GroupCreateActivity::class.java).putExtras(bundle)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
