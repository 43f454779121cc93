package com.galrenex.business.smart.config.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;
import cloud.PairingEndpoints;

import com.galrenex.business.smart.config.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a device by the serial number of its label, as the scan screen hands it on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddActivityTest {
    /**
     * Started in setUp and stopped in tearDown, once for each test.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        // Signed in as u1, so the records the tests assert carry u1 as owner or acceptor.
        CloudTestSupport.signIn(cloud, "u1");
        PairingEndpoints.addProduct(cloud, "p1abc", "Smart Plug", "", 1);
        // SN0001 is registered to p1abc with device key D0001, so binding by that serial yields
        // the record "u1/p1abc/D0001". SN9999 below has no such entry.
        PairingEndpoints.addSerialNumber(cloud, "SN0001", "p1abc", "D0001");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void serialNumberBindsTheDeviceUnderTheTypedNameAndSetsItsTimeZone() {
        Intent intent = new Intent().putExtra("sn", "SN0001").putExtra("add_device_type", 4);
        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText("Kitchen plug");
        activity.findViewById(R.id.btnConfirm).performClick();

        CloudTestSupport.idleUntil(activity::isFinishing);
        JsonObject device = cloud.table("devices").get("u1/p1abc/D0001");
        assertEquals("Kitchen plug", device.get("deviceName").getAsString());
        // The test keeps the object it read and waits for dstFlag to appear on it before comparing
        // timeZone with the JVM's default zone ID.
        CloudTestSupport.idleUntil(() -> device.has("dstFlag"));
        assertEquals(java.util.TimeZone.getDefault().getID(), device.get("timeZone").getAsString());

        DeviceAddActivity unknown = Robolectric.buildActivity(DeviceAddActivity.class,
                new Intent().putExtra("sn", "SN9999").putExtra("add_device_type", 4)).setup().get();
        ((EditText) unknown.findViewById(R.id.etName)).setText("Other");
        unknown.findViewById(R.id.btnConfirm).performClick();
        // The expected refusal is an SDK string resource, looked up through the same activity so
        // the dialog text compares equal.
        String refused = unknown.getString(com.galrenex.sdk.mvvm.R$string.quec_error_code_5864);
        // Any showing dialog whose texts include that message counts, because the test holds no
        // reference to the dialog.
        CloudTestSupport.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && CloudTestSupport.texts(d.getWindow().getDecorView()).contains(refused)));
        assertFalse(unknown.isFinishing());
        // the back arrow the screen puts in its title bar leaves it
        unknown.findViewById(com.galrenex.basic.ui.R.id.leftIcon).performClick();
        // The back arrow finishes the screen at once, so no polling is needed.
        assertTrue(unknown.isFinishing());
    }

    /** A group device that another account (u0) shared, added by its share code as the scan screen hands it on. */
    @Test
    public void aSharedGroupIsAddedByItsShareCode() {
        JsonObject group = new JsonObject();
        group.addProperty("uid", "u0");
        group.addProperty("gdid", "gd1");
        group.addProperty("deviceName", "Porch");
        // The group belongs to u0, not to the signed-in u1, so adding it must go through the
        // share.
        cloud.table("groupDevices").put("gd1", group);
        JsonObject share = new JsonObject();
        share.addProperty("uid", "u0");
        share.addProperty("gdid", "gd1");
        share.addProperty("shareCode", "share_gd_1");
        // The share record is keyed by its code, which is the value the intent passes.
        cloud.table("shares").put("share_gd_1", share);

        Intent intent = new Intent().putExtra("share_code", "share_gd_1").putExtra("add_device_type", 3);
        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.etName);
        // The name field is filled from the group's deviceName, so the confirm waits until "Porch"
        // shows there.
        CloudTestSupport.idleUntil(() -> "Porch".contentEquals(name.getText()));
        activity.findViewById(R.id.btnConfirm).performClick();
        CloudTestSupport.idleUntil(activity::isFinishing);
        // acceptedBy on the same share object records that u1 took the share.
        assertEquals("u1", share.get("acceptedBy").getAsString());
    }

    /** A device that another account (u0) shared, added by its share code, which the binding service resolves. */
    @Test
    public void aSharedDeviceIsAddedByItsShareCode() {
        // The device first belongs to u0, and the share names it by product and device key rather
        // than by gdid.
        DeviceEndpoints.bind(cloud, "u0", "p1abc", "D0001", "Porch plug");
        JsonObject share = new JsonObject();
        share.addProperty("uid", "u0");
        share.addProperty("productKey", "p1abc");
        share.addProperty("deviceKey", "D0001");
        share.addProperty("shareCode", "share_1");
        cloud.table("shares").put("share_1", share);

        Intent intent = new Intent().putExtra("share_code", "share_1").putExtra("add_device_type", 3);
        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText("Porch");
        activity.findViewById(R.id.btnConfirm).performClick();
        CloudTestSupport.idleUntil(activity::isFinishing);
        assertEquals("u1", share.get("acceptedBy").getAsString());
    }

    /** A device that reported its auth code, added with its keys and that code (mode 2). */
    @Test
    public void anAuthCodeBindsTheDeviceAndSetsItsTimeZone() {
        // The device is announced online with p1abc, D0002 and auth code ac2, the same values the
        // intent then carries.
        PairingEndpoints.deviceOnline("p1abc", "D0002", "ac2", "key2", false);
        Intent intent = new Intent().putExtra("pk", "p1abc").putExtra("dk", "D0002").putExtra("authCode", "ac2")
                .putExtra("add_device_type", 2);
        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        // In this case no name is typed before confirming.
        activity.findViewById(R.id.btnConfirm).performClick();
        CloudTestSupport.idleUntil(activity::isFinishing);
        JsonObject device = cloud.table("devices").get("u1/p1abc/D0002");
        // Waiting for dstFlag shows that the time-zone step ran after binding.
        CloudTestSupport.idleUntil(() -> device.has("dstFlag"));
    }
}
