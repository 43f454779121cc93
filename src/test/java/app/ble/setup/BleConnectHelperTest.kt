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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest
import com.galrenex.sdk.iot.channel.kit.IotChannelManager
import cloud.CloudTestSupport
import provider.BleClientProvider
import standin.BleDevice
import com.galrenex.app.blesdk.v2.impl.BleJobsTest

/** The BLE connect: location first, then Bluetooth, each dialog row showing its own state; with both on, the device is connected. */
@RunWith(RobolectricTestRunner::class)
class BleConnectHelperTest {
    /**
     * A plain subclass of the base activity, enough to host the dialogs and start the next screen.
     */
    class Screen : QuecBaseCommonActivity()

    companion object {
        private val device = BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:09", "p9con")
        private const val CHANNEL = "p9con_AABBCCDDEE09"
    }

    private lateinit var screen: Screen

    @Before
    fun setUp() {
        screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val app = shadowOf(screen.application)
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        // Each test starts with Bluetooth off; only connectWithAllOn turns it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
    }

    @After
    fun tearDown() {
        // the device, its channel and its link go, so no scan, connection or later channel start outlives the test
        IotChannelManager.getInstance().removeDeviceChannel(CHANNEL)
        DeviceSearchActivityTest.await { !device.isConnected() }
        BleJobsTest.resetBackgroundChannel()
    }

    private fun location(on: Boolean) {
        val manager = screen.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Both providers are switched together so location counts as wholly on or wholly off.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    private fun connect() {
        // An empty model is enough for the dialog tests; idling the main looper runs the queued
        // main-thread work, including showing the dialog.
        BleConnectHelper().connectBleDevice(screen, QuecDeviceModel(), false, ConnectListener())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun locationOffShowsLocationDialog() {
        location(false)
        connect()
        // Bluetooth is off here too, yet the location dialog is the one shown, so location is
        // checked first.
        assertTrue(ShadowDialog.getLatestDialog() is LocationPermissionDialog)
    }

    @Test
    fun bluetoothOffShowsBluetoothDialogWithBluetoothState() {
        location(true)
        connect()
        val dialog = ShadowDialog.getLatestDialog() as BluetoothPermissionDialog
        val system = dialog.findViewById<TextView>(R.id.tvSystemBluetoothStatus)!!
        // The system row offers to open Bluetooth while it is off.
        assertEquals(screen.getString(R.string.quec_smart_config_go_open), system.text.toString())
        // the app permission is granted: its row is re-checked, the system row keeps Bluetooth's state (off)
        dialog.findViewById<android.view.View>(R.id.btnGoAppBluetooth)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(screen.getString(R.string.quec_smart_config_go_open), system.text.toString())
        assertEquals(screen.getString(R.string.quec_smart_config_already_set), dialog.findViewById<TextView>(R.id.tvAppBluetoothStatus)!!.text.toString())
    }

    /** Asks for the device's BLE channel as the Wi-Fi screen does, with location and Bluetooth on, over a radio seeing [seen]. */
    private fun connectWithAllOn(seen: BleDevice) {
        val key = java.util.Base64.getEncoder().encodeToString(ByteArray(16) { it.toByte() })
        device.setAuthKey(key)
        BleClientProvider.getInstance().setBleClient(seen.client())
        BleJobsTest.resetBackgroundChannel(device.mac)
        location(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val model = QuecDeviceModel().apply {
            productKey = "p9con"
            deviceKey = "AABBCCDDEE09"
            authKey = key
            capabilitiesBitmask = 4
        }
        val listener = ConnectListener().apply {
            setContext(screen)
            setProductKey("p9con")
            setDeviceKey("AABBCCDDEE09")
        }
        BleConnectHelper().connectBleDevice(screen, model, true, listener)
    }

    @Test
    fun withLocationAndBluetoothOnTheDeviceIsConnected() {
        connectWithAllOn(device)
        // polled every 3 s: once the channel is up the success toast shows and the Wi-Fi list opens again for the device
        DeviceSearchActivityTest.await { shadowOf(screen).peekNextStartedActivity() != null }
        // The restarted screen is the one carrying the device's product key.
        assertEquals("p9con", shadowOf(screen).nextStartedActivity.getStringExtra("productKey"))
        assertEquals(screen.getString(R.string.quec_wifi_channel_ble_success), CloudTestSupport.toastText())
        assertTrue(device.logins > 0)
    }

    @Test
    fun aDeviceOutOfReachEndsInTheConnectFailureAfter30s() {
        connectWithAllOn(BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:0B", "p9con"))
        // In virtual time, 29 s pass with no toast yet.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(29))
        assertEquals(null, CloudTestSupport.toastText())
        // Two more seconds cross the 30 s limit, so the failure toast shows and no screen is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(screen.getString(R.string.quec_smart_config_ble_connect_failed), CloudTestSupport.toastText())
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }
}
