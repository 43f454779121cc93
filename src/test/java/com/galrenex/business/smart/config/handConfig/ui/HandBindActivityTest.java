/*
 * Tests the manual-add path from HandResetActivity to HandBindActivity and the bind screen's
 * cleanup. setUp registers products p1abc and p2xyz with the cloud and puts the phone on HomeNet.
 * The first test waits for the reset guidance and follows the next button's intent into
 * HandBindActivity. It checks that of a p2xyz and a p1abc device only the p1abc one joins Wi-Fi
 * and is bound, after which EditDeviceActivity opens. The second test checks that with net way 5 a
 * BLE-only device is bound without being given Wi-Fi. The third checks that destroying the screen
 * leaves no BluetoothReceiver registered.
 */
package com.galrenex.business.smart.config.handConfig.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;

import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.broadcast.BluetoothReceiver;
import com.galrenex.business.smart.config.device.edit.EditDeviceActivity;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;
import com.galrenex.start.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.WifiPairingDevice;

/** Manual add: the product's reset guidance, then the first nearby device of that product is paired and bound. */
@RunWith(RobolectricTestRunner.class)
public class HandBindActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        StandIns.product(cloud, "p1abc", "Smart Plug", 5);
        StandIns.product(cloud, "p2xyz", "Lamp", 5);
        StandIns.phoneInUse("HomeNet");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void guidanceThenTheDeviceOfTheChosenProductIsPairedAndBound() {
        // The extras carry the router credentials, the chosen product and net way 1; the bind
        // screen receives them through the intent the reset screen starts.
        Intent extras = new Intent().putExtra("WIFI_SSID_KEY", "HomeNet").putExtra("WIFI_PWD_KEY", "secret123")
                .putExtra("PRODUCT_KEY_KEY", "p1abc").putExtra("NET_WAY_KEY", 1);
        HandResetActivity reset = Robolectric.buildActivity(HandResetActivity.class, extras).setup().get();
        TextView text = reset.findViewById(R.id.tvGuidance);
        // The guidance is filled in asynchronously, so the test waits until it contains the plug's
        // reset wording.
        CloudTestSupport.idleUntil(() -> text.getText().toString().contains("Reset the plug"));
        reset.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(HandBindActivity.class.getName(), next.getComponent().getClassName());

        // get(1) is the p1abc device, listed second after a p2xyz device that must be left alone.
        WifiPairingDevice w = StandIns.bleDevices("HomeNet:secret123", "p2xyz_AA:BB:CC:DD:EE:03,p1abc_AA:BB:CC:DD:EE:04").get(1);

        HandBindActivity bind = Robolectric.buildActivity(HandBindActivity.class, next).setup().get();
        // The bind screen finishes itself after binding; await keeps the looper's timers running
        // until then.
        DeviceSearchActivityTest.await(bind::isFinishing);
        assertTrue(cloud.table("devices").containsKey("u1/p1abc/AABBCCDDEE04"));
        // Exactly one record exists, so the p2xyz device was not bound.
        assertEquals(1, cloud.table("devices").size());
        assertEquals("HomeNet", w.joinedSsid);
        assertEquals(EditDeviceActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBleOnlyProductIsPairedOverBleAloneAndBound() {
        StandIns.product(cloud, "p3ble", "BLE Plug", 4);
        Intent extras = new Intent().putExtra("PRODUCT_KEY_KEY", "p3ble").putExtra("NET_WAY_KEY", 5);
        WifiPairingDevice w = StandIns.bleDevices("HomeNet:secret123", "p3ble_AA:BB:CC:DD:EE:06/ble-only").get(0);

        HandBindActivity bind = Robolectric.buildActivity(HandBindActivity.class, extras).setup().get();
        DeviceSearchActivityTest.await(bind::isFinishing);
        // net way 5: the device gives its auth code over BLE and is given no Wi-Fi
        assertTrue(cloud.table("devices").containsKey("u1/p3ble/AABBCCDDEE06"));
        assertNull(w.joinedSsid);
    }

    @Test
    public void leavingTheScreenUnregistersItsBluetoothReceiver() {
        Intent extras = new Intent().putExtra("PRODUCT_KEY_KEY", "p1abc").putExtra("NET_WAY_KEY", 1);
        // setup followed by destroy runs the whole lifecycle, so a receiver registered while the
        // screen was created must be gone afterwards.
        Robolectric.buildActivity(HandBindActivity.class, extras).setup().destroy();
        // Any BluetoothReceiver still registered with the application fails the test.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.broadcastReceiver instanceof BluetoothReceiver);
        }
    }
}
