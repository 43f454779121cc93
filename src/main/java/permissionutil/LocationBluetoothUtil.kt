/*
 * Checks the location and Bluetooth system switches and the app's runtime permissions, and asks
 * for missing permissions. request first checks each permission itself and answers at once when
 * all are held. Otherwise it adds a RequestFragment with no view, which asks in onCreate, reports
 * whether every permission was granted, and then removes itself. Each request therefore reaches
 * its callback at most once, either right away or from the fragment.
 */
package permissionutil

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galrenex.basic.common.entity.QuecResult

/**
 * Location and Bluetooth: the system switches, the app's permissions, and asking for them.
 */
object LocationBluetoothUtil {

    /**
     * The tag each RequestFragment is added under.
     */
    private const val TAG = "quec_permission_request"

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        // With no location service the answer is false rather than an exception.
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        // Either provider counts: GPS off with network location on still reports enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Only ACCESS_FINE_LOCATION counts here, so a grant of coarse location alone gives false.
     */
    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /** From API 31 Bluetooth needs the scan and connect permissions; below, none. */
    @JvmStatic
    fun hasBluetoothPermission(context: Context): Boolean =
        bluetoothPermissions().all { granted(context, it) }

    /**
     * Below API 31 the array is empty, so hasBluetoothPermission is true and a Bluetooth request
     * answers true at once, with no system dialog.
     */
    private fun bluetoothPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= 31) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            emptyArray()
        }

    @JvmStatic
    fun requestLocationPermission(activity: FragmentActivity, callback: (QuecResult<Boolean>) -> Unit) =
        request(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), callback)

    @JvmStatic
    fun requestBluetoothPermission(activity: FragmentActivity, callback: (QuecResult<Boolean>) -> Unit) =
        request(activity, bluetoothPermissions(), callback)

    /** Asks for the permissions through a headless fragment; the result's data is "all granted". */
    private fun request(activity: FragmentActivity, permissions: Array<String>, callback: (QuecResult<Boolean>) -> Unit) {
        // all() over an empty array is true, so a request with nothing to ask is an immediate
        // success.
        if (permissions.all { granted(activity, it) }) {
            callback(QuecResult(true, true))
            return
        }
        // The fields are set before the fragment is added because onCreate reads them when the
        // transaction runs.
        val fragment = RequestFragment()
        fragment.permissions = permissions
        fragment.callback = callback
        // commitAllowingStateLoss lets the request go through even after the activity has saved
        // its state; the commit is asynchronous, so the system dialog comes later.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    /** Asks once when added, reports, and removes itself. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: ((QuecResult<Boolean>) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The same object, with its fields, is kept across a configuration change, so the
            // callback is still set when the result arrives.
            @Suppress("DEPRECATION")
            retainInstance = true
            // Request code 1 is not checked in the result, since this fragment makes one request
            // only.
            @Suppress("DEPRECATION")
            requestPermissions(permissions, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // An empty grantResults, as for an interrupted request, counts as not granted.
            val all = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            callback?.invoke(QuecResult(true, all))
            // Cleared so that a second delivery cannot call back again.
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
