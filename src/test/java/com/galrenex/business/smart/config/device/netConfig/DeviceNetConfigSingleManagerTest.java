/*
 * Tests DeviceNetConfigSingleManager, which reaches one bound device over BLE, has it join a Wi-Fi
 * network and reports a QuecResult to a callback. In the first test the manager opens
 * QuecDeviceNetConfigActivity, whose list shows the networks the device sees. A tap on a network
 * opens a password popup; a wrong password brings a new popup with an error tip, and the right
 * password finishes the screen. Once the screen is destroyed, the manager's success is awaited. In
 * the second test only a device of another product is in range, so after the manager's 20 s wait
 * it reports code -2 and opens no screen.
 */
package com.galrenex.business.smart.config.device.netConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;
import com.galrenex.start.StandIns;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;

import provider.BleClientProvider;
import standin.BleDevice;
import standin.WifiPairingDevice;

/** One device's Wi-Fi set over BLE: its own network list, a password typed for the chosen network (a wrong one asked again). */
@RunWith(RobolectricTestRunner.class)
public class DeviceNetConfigSingleManagerTest {
    /**
     * Per-test cloud; the first test reads the bound record's authKey from it.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        StandIns.phoneInUse("HomeNet");
    }

    @After
    public void tearDown() {
        // the device's channel and the BLE scan would outlive the test into later ones
        IotChannelManager.getInstance().removeDeviceChannel("p1abc_AABBCCDDEE09");
        QuecBleSdkImpl.INSTANCE.stopScan();
        cloud.stop();
    }

    @Test
    public void deviceJoinsTheNetworkPickedFromItsList() {
        JsonObject record = DeviceEndpoints.bind(cloud, "u1", "p1abc", "AABBCCDDEE09", "Plug");
        record.addProperty("capabilitiesBitmask", 4);
        // The device joins only HomeNet with secret123. Its MAC AA:BB:CC:DD:EE:09 written without
        // colons is the device key AABBCCDDEE09 the manager is given.
        WifiPairingDevice w = StandIns.bleDevices("HomeNet:secret123", "p1abc_AA:BB:CC:DD:EE:09").get(0);
        // The BLE device is given the auth key the cloud issued at bind time, so the device and
        // the cloud hold the same key.
        w.device.setAuthKey(record.get("authKey").getAsString());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<QuecResult<?>> result = new AtomicReference<>();
        // result::set stores whatever the manager reports; a non-null result before any activity
        // starts means the manager ended early.
        new DeviceNetConfigSingleManager(host, "p1abc", "AABBCCDDEE09", result::set).start();
        // The test waits for either outcome, so an early failure shows its code and message below
        // instead of running into the 30 s timeout.
        DeviceSearchActivityTest.await(() -> shadowOf(host).peekNextStartedActivity() != null || result.get() != null);
        if (result.get() != null) throw new AssertionError("manager ended: " + result.get().getCode() + " " + result.get().getMsg());
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(QuecDeviceNetConfigActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<QuecDeviceNetConfigActivity> controller = Robolectric.buildActivity(QuecDeviceNetConfigActivity.class, open).setup();
        QuecDeviceNetConfigActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.rvWifi);
        DeviceSearchActivityTest.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The password popup is a private field that is replaced for each prompt; this reference
        // is compared below to detect the second prompt.
        razerdp.basepopup.BasePopupWindow first = ReflectionHelpers.getField(screen, "popupWindow");
        ((EditText) first.findViewById(R.id.etPwd)).setText("wrong-pass");
        first.findViewById(R.id.tvConnect).performClick();

        // the device's password error asks again, with the error tip shown
        DeviceSearchActivityTest.await(() -> ReflectionHelpers.getField(screen, "popupWindow") != first);
        razerdp.basepopup.BasePopupWindow popup = ReflectionHelpers.getField(screen, "popupWindow");
        assertEquals(android.view.View.VISIBLE, popup.findViewById(R.id.tvErrorTip).getVisibility());
        ((EditText) popup.findViewById(R.id.etPwd)).setText("secret123");
        popup.findViewById(R.id.tvConnect).performClick();

        // The screen finishes itself after the device has joined. The manager's result is only
        // awaited after the controller destroys the screen.
        DeviceSearchActivityTest.await(screen::isFinishing);
        assertEquals("HomeNet", w.joinedSsid);
        controller.destroy();
        DeviceSearchActivityTest.await(() -> result.get() != null);
        assertTrue(result.get().isSuccess());
    }

    @Test
    public void aDeviceOutOfReachEndsWithTheConnectTimeout() {
        // Bound with the same capabilities as in the first test, but no device with this MAC is in
        // range.
        DeviceEndpoints.bind(cloud, "u1", "p1abc", "AABBCCDDEE09", "Plug").addProperty("capabilitiesBitmask", 4);
        // the radio sees only another device
        BleClientProvider.getInstance().setBleClient(new BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:10", "p2xyz").client());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<QuecResult<?>> result = new AtomicReference<>();
        DeviceNetConfigSingleManager manager = new DeviceNetConfigSingleManager(host, "p1abc", "AABBCCDDEE09", result::set);
        manager.start();
        // it waits 20 s for the device's BLE link
        DeviceSearchActivityTest.await(() -> ReflectionHelpers.getField(manager, "timeoutTask") != null);
        // Advancing the main looper's clock by exactly 20 s fires that timer without any real
        // waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        // The manager reports -2 when the device's link never comes up, and no
        // QuecDeviceNetConfigActivity is started.
        assertEquals(-2, result.get().getCode());
        assertNull(shadowOf(host).peekNextStartedActivity());
    }
}
