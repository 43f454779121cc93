/*
 * Tests that the verify sheet, a QuecDeviceNetConfigDialog that AddDeviceNavigator.selectDevices
 * adds under the fragment tag verify, gives the router's name and password only to devices still
 * selected. It then reports how many devices joined. The test grants location and BLE permissions,
 * enables the adapter and puts two p1abc devices that accept HomeNet with secret123 into one BLE
 * client. Tapping the second grid item drops that device from the selection. The sheet's right
 * button opens the Wi-Fi dialog, and the callback then receives a success carrying 1, with only
 * the first device on HomeNet.
 */
package com.galrenex.business.smart.config.device.netConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import adddevice.AddDeviceNavigator;
import provider.BleClientProvider;
import standin.BleDevice;
import standin.WifiPairingDevice;

/** The verify sheet, as the device list's verify bar opens it, gives the router to the devices left selected, and reports how many joined. */
@RunWith(RobolectricTestRunner.class)
public class QuecDeviceNetConfigDialogTest {

    @Test
    public void onlyTheSelectedDevicesAreGivenTheRouter() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
        BleDevice kept = new BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:06", "p1abc");
        BleDevice dropped = new BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:07", "p1abc");
        WifiPairingDevice wKept = WifiPairingDevice.install(kept, "HomeNet", "secret123");
        WifiPairingDevice wDropped = WifiPairingDevice.install(dropped, "HomeNet", "secret123");
        // Both devices are reachable through the same client, so whether one gets the router
        // depends only on the sheet's selection.
        BleClientProvider.getInstance().setBleClient(BleDevice.client(kept, dropped));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<QuecResult<?>> result = new AtomicReference<>();
        // The device keys are the MACs without colons, tying each DeviceModel to one installed
        // BleDevice.
        AddDeviceNavigator.getInstance().selectDevices(activity, Arrays.asList(device("AABBCCDDEE06"), device("AABBCCDDEE07")), result::set);
        // The sheet is added asynchronously, so the test waits first for the fragment and then for
        // its view.
        DeviceSearchActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentByTag("verify") != null);
        QuecDeviceNetConfigDialog sheet = (QuecDeviceNetConfigDialog) activity.getSupportFragmentManager().findFragmentByTag("verify");
        DeviceSearchActivityTest.await(() -> sheet.getView() != null);

        RecyclerView grid = sheet.getView().findViewById(R.id.recyclerView);
        DeviceSearchActivityTest.await(() -> grid.getChildCount() == 2);
        // Child 1 is taken to be the second model, AABBCCDDEE07; the assertions on wDropped below
        // depend on that.
        grid.getChildAt(1).findViewById(R.id.itemContainer).performClick();
        DeviceSearchActivityTest.await(() -> true);
        sheet.getView().findViewById(R.id.tvRight).performClick();

        Dialog wifi = ShadowDialog.getLatestDialog();
        List<EditText> fields = DeviceSearchActivityTest.find(wifi.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("HomeNet");
        fields.get(1).setText("secret123");
        DeviceSearchActivityTest.click(wifi.getWindow().getDecorView(), activity.getString(R.string.quec_pairing_wifi_confirm));

        DeviceSearchActivityTest.await(() -> result.get() != null);
        assertTrue(result.get().isSuccess());
        // The data is the number of devices that joined: one of the two, since the other was
        // dropped.
        assertEquals(1, result.get().getData());
        assertEquals("HomeNet", wKept.joinedSsid);
        // The dropped device was never given the router, so its joined SSID stays null.
        assertNull(wDropped.joinedSsid);
    }

    /**
     * Builds a p1abc device-list model with the given device key and the display name Plug
     * followed by that key, for example Plug AABBCCDDEE06.
     */
    private static DeviceModel device(String dk) {
        DeviceModel d = new DeviceModel();
        d.setProductKey("p1abc");
        d.setDeviceKey(dk);
        d.setDeviceName("Plug " + dk);
        return d;
    }
}
