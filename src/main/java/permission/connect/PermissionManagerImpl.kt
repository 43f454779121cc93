/*
 * Checks whether location and Bluetooth are ready for connecting to a device and, if not, guides
 * the user through dialogs until they are or the user quits. Each request refreshes four flags
 * from the system, then either reports true at once or shows the location or Bluetooth dialog. A
 * dialog that reports success starts a fresh full check, so the flow can pass from the location
 * dialog to the Bluetooth dialog before the caller gets its result. The flags and both dialog
 * references are mutable instance state, and showing one dialog dismisses the other.
 */
package permission.connect

import permissionapi.PermissionCallback
import permissionapi.PermissionRequester

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.fragment.app.FragmentActivity

import ui.toast.ToastUtils2
import com.galrenex.business.permission.manager.R

import logging.Logger

import app.permission.dialog.BluetoothPermissionDialog as BluetoothDialog
import app.permission.dialog.LocationPermissionDialog as LocationDialog

import permissionutil.BluetoothState
import permissionutil.LocationBluetoothUtil
import permissionutil.SettingsNavigator

class PermissionManagerImpl : PermissionRequester {
    /**
     * Snapshot of the four checks, written only by refreshPermissionState and read by the request
     * logic and dialog listeners; it stays stale until the next refresh.
     */
    private var hasSystemLocation = false
    private var hasAppLocation: Boolean = false
    private var hasSystemBluetooth: Boolean = false
    private var hasAppBluetooth: Boolean = false

    /**
     * At most one of these is kept showing, and dismissDialogs clears both so the next show builds
     * a fresh dialog.
     */
    private var bluetoothDialog: BluetoothDialog? = null
    private var locationDialog: LocationDialog? = null
    private val tag = "QuecPermissionManagerImpl"

    override fun init(context: Context) {

    }

    override fun requestConnectDevicePermission(context: FragmentActivity, callback: PermissionCallback) {
        Logger.info(tag, "requestConnectDevicePermission")
        refreshPermissionState(context)
        // From API 31, Bluetooth needs a runtime permission, so hasAppBluetooth joins the check;
        // below that, only location and system Bluetooth count.
        val flag = if (Build.VERSION.SDK_INT >= 31) {
            hasSystemLocation && hasAppLocation && hasSystemBluetooth && hasAppBluetooth
        } else {
            hasSystemLocation && hasAppLocation && hasSystemBluetooth
        }
        if (flag) {
            dismissDialogs()
            callback.onResult(true)
        } else {
            // On success, check all permissions again before reporting back
            val newCallback = PermissionCallback {
                dismissDialogs()
                if (it) {
                    // Each success adds one wrapper layer. For example, if location is granted but
                    // Bluetooth is off, the re-check shows the Bluetooth dialog, and once all
                    // flags pass, true reaches callback through this wrapper.
                    requestConnectDevicePermission(context, PermissionCallback {
                        dismissDialogs()
                        callback.onResult(it)
                    })
                } else {
                    callback.onResult(false)
                }
            }
            // Location comes first: the Bluetooth dialog appears only when system location is on
            // and the app permission is granted.
            if (hasSystemLocation && hasAppLocation) {
                showBluetoothDialog(context, newCallback)
            } else {
                showLocationDialog(context, newCallback)
            }
        }
    }


    /**
     * Lint's missing-permission check is suppressed here; the enable-Bluetooth request starts only
     * after hasAppBluetooth is re-read as true.
     */
    @SuppressLint("MissingPermission")
    private fun showBluetoothDialog(activity: FragmentActivity, callback: PermissionCallback) {
        locationDialog?.dismiss()
        // An already showing dialog is left as is, with no rebuild; it keeps its earlier callback,
        // and the one passed now is not attached.
        if (bluetoothDialog?.isShowing != true) {
            bluetoothDialog = BluetoothDialog(activity).apply {
                // Quitting ends the flow, and false travels up through every wrapping callback.
                setOnQuitClickListener {
                    cancel()
                    callback.onResult(false)
                }
                setOnGoSystemBlueToothClickListener {
                    // The state is re-read because permissions may have changed while the dialog
                    // was open.
                    refreshPermissionState(activity)
                    if (hasAppBluetooth) {
                        cancel()
                        activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                    } else {
                        ToastUtils2.showToast(activity, activity.getString(R.string.quec_please_open_app_ble_first))
                    }
                }
                // A grant reports true, which triggers a re-check; a refusal opens the app
                // settings page instead. The dialog is cancelled in both cases.
                setOnGoAppBlueToothClickListener {
                    LocationBluetoothUtil.requestBluetoothPermission(activity) { result ->
                        if (result.data) {
                            callback.onResult(true)
                        } else {
                            SettingsNavigator.openAppSettings(activity)
                        }
                        cancel()
                    }
                }
            }.also { dialog ->
                dialog.show()
                // The status shown comes from the flags read just before this dialog was
                // requested.
                dialog.updateStatus(hasSystemBluetooth, hasAppBluetooth)
            }
        }
    }

    private fun showLocationDialog(activity: FragmentActivity, callback: PermissionCallback) {
        bluetoothDialog?.dismiss()

        if (locationDialog?.isShowing != true) {
            locationDialog = LocationDialog(activity).apply {
                setOnQuitClickListener {
                    cancel()
                    callback.onResult(false)
                }
                // Cancels the dialog and opens the system location settings screen.
                setOnGoSystemLocationClickListener {
                    cancel()
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    activity.startActivity(intent)
                }
                // Same handling as the Bluetooth dialog, but for the runtime location permission.
                setOnGoAppLocationClickListener {
                    LocationBluetoothUtil.requestLocationPermission(activity) { result ->
                        if (result.data) {
                            callback.onResult(true)
                        } else {
                            SettingsNavigator.openAppSettings(activity)
                        }
                        cancel()
                    }
                }
            }.also { dialog ->
                dialog.show()
                // The status shown comes from the flags read just before this dialog was
                // requested.
                dialog.updateStatus(hasSystemLocation, hasAppLocation)
            }
        }
    }

    private fun dismissDialogs() {
        locationDialog?.dismiss()
        locationDialog = null
        bluetoothDialog?.dismiss()
        bluetoothDialog = null
    }

    /**
     * Reads all four flags afresh from the system and logs the snapshot. It runs on every request
     * and before the system Bluetooth button acts.
     */
    private fun refreshPermissionState(context: Context) {
        hasSystemLocation = LocationBluetoothUtil.isLocationEnabled(context)
        hasAppLocation = LocationBluetoothUtil.hasLocationPermission(context)
        hasSystemBluetooth = BluetoothState.isEnabled()
        hasAppBluetooth = LocationBluetoothUtil.hasBluetoothPermission(context)
        Logger.info(
            tag, "getPermission, hasSystemLocation: $hasSystemLocation " +
                    ",hasAppLocation: $hasAppLocation " +
                    ",hasSystemBluetooth: $hasSystemBluetooth " +
                    ",hasAppBluetooth: $hasAppBluetooth"
        )
    }

}
