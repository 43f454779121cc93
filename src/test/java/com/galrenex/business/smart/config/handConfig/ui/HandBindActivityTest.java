package com.galrenex.business.smart.config.handConfig.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.PairingEndpoints;

import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.edit.EditDeviceActivity;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.BleClientProvider;
import standin.BleDevice;
import standin.WifiPairingDevice;

/** Manual add: the product's reset guidance, then the first nearby device of that product is paired and bound. */
@RunWith(RobolectricTestRunner.class)
public class HandBindActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        PairingEndpoints.addProduct(cloud, "p1abc", "Smart Plug", "", 1);
        PairingEndpoints.addProduct(cloud, "p2xyz", "Lamp", "", 1);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void guidanceThenTheDeviceOfTheChosenProductIsPairedAndBound() {
        JsonObject step = new JsonObject();
        step.addProperty("title", "Hold the button");
        step.addProperty("content", "Keep it pressed for five seconds.");
        JsonArray steps = new JsonArray();
        steps.add(step);
        JsonObject guidance = new JsonObject();
        guidance.add("guidanceDetailVOS", steps);
        cloud.table("guidance").put("p1abc", guidance);

        Intent extras = new Intent().putExtra("WIFI_SSID_KEY", "HomeNet").putExtra("WIFI_PWD_KEY", "secret123")
                .putExtra("PRODUCT_KEY_KEY", "p1abc").putExtra("NET_WAY_KEY", 1);
        HandResetActivity reset = Robolectric.buildActivity(HandResetActivity.class, extras).setup().get();
        TextView text = reset.findViewById(R.id.tvGuidance);
        CloudTestSupport.idleUntil(() -> text.getText().toString().contains("Hold the button"));
        reset.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(HandBindActivity.class.getName(), next.getComponent().getClassName());

        BleDevice lamp = new BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:03", "p2xyz");
        BleDevice plug = new BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:04", "p1abc");
        WifiPairingDevice.install(lamp, "HomeNet", "secret123");
        WifiPairingDevice w = WifiPairingDevice.install(plug, "HomeNet", "secret123");
        BleClientProvider.getInstance().setBleClient(BleDevice.client(lamp, plug));

        HandBindActivity bind = Robolectric.buildActivity(HandBindActivity.class, next).setup().get();
        DeviceSearchActivityTest.await(bind::isFinishing);
        assertTrue(cloud.table("devices").containsKey("u1/p1abc/AABBCCDDEE04"));
        assertEquals(1, cloud.table("devices").size());
        assertEquals("HomeNet", w.joinedSsid);
        assertEquals(EditDeviceActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }
}
