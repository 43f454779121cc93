package permission

import androidx.fragment.app.FragmentActivity
import permission.connect.PermissionManagerImpl
import permissionapi.PermissionCallback

/**
 * Asks for what connecting to a device needs (location and Bluetooth, switch and permission),
 * through the app's permission manager; the callback gets whether all is granted.
 */
object PermissionRequester {
    @JvmField
    val instance = this

    private val manager by lazy { PermissionManagerImpl() }

    fun requestPermission(activity: FragmentActivity, callback: PermissionCallback) {
        manager.requestConnectDevicePermission(activity, callback)
    }

    fun request(activity: FragmentActivity, callback: PermissionCallback) = requestPermission(activity, callback)
}
