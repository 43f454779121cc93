/*
 * Tests two ways out of HandConfigActivity. With two p1abc devices in BLE range, the header that
 * counts found devices shows the scanned-device text for 2, and tapping its container opens
 * DeviceSearchActivity. With the cloud's categories set to mode 1, the product grid shows p1abc as
 * a single tile and keeps the right-hand list hidden. The tile opens a Wi-Fi dialog: confirming
 * with no password brings a warning whose cancel starts nothing, and confirming with a password
 * opens HandResetActivity. That intent carries the product key, SSID, password and net way 1.
 */
package com.galrenex.business.smart.config.handConfig.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.PairingEndpoints;

import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivity;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;
import com.galrenex.start.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import provider.BleClientProvider;
import standin.BleDevice;

/**
 * Manual add: the found devices' header opens the nearby devices; a Wi-Fi product picked from the cloud's flat
 * categories asks for the router, an empty password only after a warning.
 */
@RunWith(RobolectricTestRunner.class)
public class HandConfigActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        StandIns.phoneInUse("HomeNet");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void foundDevicesHeaderOpensTheNearbyDevices() {
        PairingEndpoints.addProduct(cloud, "p1abc", "Smart Plug", "", 1);
        BleDevice d1 = new BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:11", "p1abc");
        BleDevice d2 = new BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:12", "p1abc");
        BleClientProvider.getInstance().setBleClient(BleDevice.client(d1, d2));
        HandConfigActivity activity = Robolectric.buildActivity(HandConfigActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.deviceCountText);
        // The expected header is built from the same string resource with count 2, so the check
        // does not depend on the wording.
        String found = activity.getString(R.string.quec_scanned_device, 2);
        // The count changes as the scan finds devices, so await lets the looper run until the text
        // reaches 2.
        DeviceSearchActivityTest.await(() -> found.contentEquals(count.getText()));

        // a tap on the text lands on its container, as on a phone
        ((View) count.getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wifiProductAsksForTheRouterThenOpensItsResetGuide() {
        StandIns.product(cloud, "p1abc", "Smart Plug", 5);
        // Mode 1 on the categories operator is what the test calls flat mode. It is set before the
        // activity is built, so the first load already sees it.
        cloud.operator("categories").getAsJsonObject().addProperty("mode", 1);

        HandConfigActivity activity = Robolectric.buildActivity(HandConfigActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.tiledRecyclerView);
        // One product gives one tile.
        CloudTestSupport.idleUntil(() -> grid.getChildCount() == 1);
        // flat mode: the two-level lists (which share the flat grid's adapter) stay hidden
        assertFalse(activity.findViewById(R.id.rightRecyclerView).isShown());
        grid.getChildAt(0).performClick();

        Dialog wifi = ShadowDialog.getLatestDialog();
        List<EditText> fields = DeviceSearchActivityTest.find(wifi.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("HomeNet");
        // Only the SSID is filled and the password is left empty, which is what brings up the
        // warning.
        DeviceSearchActivityTest.click(wifi.getWindow().getDecorView(), activity.getString(R.string.quec_pairing_wifi_confirm));
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning is now the latest dialog. The Wi-Fi dialog stays open underneath, and its
        // fields are reused below.
        assertEquals(true, CloudTestSupport.texts(warning.getWindow().getDecorView()).contains(activity.getString(R.string.quec_no_pwd_tip)));
        DeviceSearchActivityTest.click(warning.getWindow().getDecorView(), activity.getString(R.string.quec_cancel));
        CloudTestSupport.idleUntil(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same Wi-Fi dialog is filled again, so fields still refers to its live views.
        fields.get(1).setText("secret123");
        DeviceSearchActivityTest.click(wifi.getWindow().getDecorView(), activity.getString(R.string.quec_pairing_wifi_confirm));
        CloudTestSupport.idleUntil(() -> true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandResetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1abc", next.getStringExtra("PRODUCT_KEY_KEY"));
        assertEquals("HomeNet", next.getStringExtra("WIFI_SSID_KEY"));
        assertEquals("secret123", next.getStringExtra("WIFI_PWD_KEY"));
        // -1 is only the default, so a missing net way extra fails instead of matching.
        assertEquals(1, next.getIntExtra("NET_WAY_KEY", -1));
    }
}
