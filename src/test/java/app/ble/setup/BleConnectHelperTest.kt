package app.ble.setup

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import app.permission.dialog.BluetoothPermissionDialog
import app.permission.dialog.LocationPermissionDialog
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.business.wifiSwitch.module.R
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity
import connect.ConnectListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The BLE connect's guide dialogs: location first, then Bluetooth, each row showing its own state. */
@RunWith(RobolectricTestRunner::class)
class BleConnectHelperTest {
    class Screen : QuecBaseCommonActivity()

    private lateinit var screen: Screen

    @Before
    fun setUp() {
        screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val app = shadowOf(screen.application)
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
    }

    private fun location(on: Boolean) {
        val manager = screen.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    private fun connect() {
        BleConnectHelper().connectBleDevice(screen, QuecDeviceModel(), false, ConnectListener())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun locationOffShowsLocationDialog() {
        location(false)
        connect()
        assertTrue(ShadowDialog.getLatestDialog() is LocationPermissionDialog)
    }

    @Test
    fun bluetoothOffShowsBluetoothDialogWithBluetoothState() {
        location(true)
        connect()
        val dialog = ShadowDialog.getLatestDialog() as BluetoothPermissionDialog
        val system = dialog.findViewById<TextView>(R.id.tvSystemBluetoothStatus)!!
        assertEquals(screen.getString(R.string.quec_smart_config_go_open), system.text.toString())
        // the app permission is granted: its row is re-checked, the system row keeps Bluetooth's state (off)
        dialog.findViewById<android.view.View>(R.id.btnGoAppBluetooth)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(screen.getString(R.string.quec_smart_config_go_open), system.text.toString())
        assertEquals(screen.getString(R.string.quec_smart_config_already_set), dialog.findViewById<TextView>(R.id.tvAppBluetoothStatus)!!.text.toString())
    }
}
