/*
 * Drives DeviceSearchMatterActivity from a Matter QR code to a bound device, and checks that a
 * code it cannot parse ends in the illegal-code toast. A MatterDeviceStandIn built from a code and
 * a router name:password pair is listed as one row. Tapping the row's add button opens a Wi-Fi
 * dialog, whose two fields take the SSID and the password before it is confirmed. The test then
 * waits until the cloud's devices table holds a key under u1 with the matter_ prefix and compares
 * that key with the device's node id. tearDown calls MatterDeviceStandIn.clear() before stopping
 * the cloud.
 */
package com.galrenex.business.smart.config.device.matter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;

import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;
import com.galrenex.sdk.matter.client.MatterDeviceStandIn;
import com.galrenex.start.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A Matter QR code commissions the device over BLE with the router's credentials; the cloud then binds it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchMatterActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        // The phone reports HomeNet as the network in use, the same SSID the Wi-Fi dialog is given
        // below.
        StandIns.phoneInUse("HomeNet");
    }

    @After
    public void tearDown() {
        MatterDeviceStandIn.clear();
        cloud.stop();
    }

    @Test
    public void qrCodeCommissionsAndBindsTheDeviceAndAMalformedCodeIsRefused() throws Exception {
        MatterDeviceStandIn device = StandIns.matterDevice("MT:Y.K9042C00KA0648G00", "HomeNet:secret123");
        DeviceSearchMatterActivity activity = Robolectric.buildActivity(DeviceSearchMatterActivity.class,
                new Intent().putExtra("matter_code", device.qrCode())).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The row can appear before its add button is visible, so the wait checks both the row
        // count and the button's visibility before clicking.
        CloudTestSupport.idleUntil(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.btnAdd).performClick();

        Dialog wifi = ShadowDialog.getLatestDialog();
        // The dialog's edit texts come back in view-tree order: the SSID first, then the password.
        List<EditText> fields = DeviceSearchActivityTest.find(wifi.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("HomeNet");
        fields.get(1).setText("secret123");
        DeviceSearchActivityTest.click(wifi.getWindow().getDecorView(), activity.getString(R.string.quec_pairing_wifi_confirm));
        assertFalse(wifi.isShowing());

        // await advances the main looper in step with real time, so timers posted during
        // commissioning and binding fire while it polls the table.
        DeviceSearchActivityTest.await(() -> cloud.table("devices").keySet().stream().anyMatch(k -> k.startsWith("u1/matter_")));
        assertTrue(device.commissioned);
        // The node id assigned during commissioning becomes the device-key part of the cloud key;
        // for example, node id 7 gives u1/matter_65521_32768/node7.
        assertEquals("u1/matter_65521_32768/node" + device.nodeId,
                cloud.table("devices").keySet().stream().filter(k -> k.startsWith("u1/matter_")).findFirst().get());

        // A second activity, opened with a code that is not a valid Matter payload, must show the
        // illegal-code string as a toast.
        Robolectric.buildActivity(DeviceSearchMatterActivity.class, new Intent().putExtra("matter_code", "MT:NOT-A-CODE")).setup();
        CloudTestSupport.idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.quec_matter_code_illegality)
                .equals(CloudTestSupport.toastText()));
    }
}
