package permission

import androidx.fragment.app.FragmentActivity
import com.galrenex.basic.common.base.QuecBaseApp
import service.ServiceFactory
import permissionapi.PermissionCallback

/**
 * Asks for what connecting to a device needs (location and Bluetooth, switch and permission),
 * through the app's permission manager; the callback gets whether all is granted.
 */
object PermissionRequester {
    @JvmField
    val instance = this

    /** The permission-manager service its register puts under this key at the app's start (the factory keeps it). */
    private val manager
        get() = ServiceFactory.getInstance().getService(QuecBaseApp.getInstance(), "quec_permission_manager_service") as permissionapi.PermissionRequester

    fun requestPermission(activity: FragmentActivity, callback: PermissionCallback) {
        manager.requestConnectDevicePermission(activity, callback)
    }

    fun request(activity: FragmentActivity, callback: PermissionCallback) = requestPermission(activity, callback)
}
