package permissionapi

import androidx.fragment.app.FragmentActivity
import provider.ContextInitializer

/**
 * The permission-manager service ("quec_permission_manager_service"): asks for what connecting a
 * device needs (location and Bluetooth, switch and permission).
 */
interface PermissionRequester : ContextInitializer {
    fun requestConnectDevicePermission(context: FragmentActivity, callback: PermissionCallback)
}
