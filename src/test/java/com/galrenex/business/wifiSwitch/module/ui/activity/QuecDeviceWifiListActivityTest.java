/*
 * Tests QuecDeviceWifiListActivity switching a LAN device between networks. The device is on
 * HomeNet with old-pass and also accepts Office with secret123. openScreen starts the device's
 * Wi-Fi channel and has a ConnectListener open the screen as it does after a BLE connect. It then
 * waits until the header shows HomeNet and the list has two rows, with Office first. switchTo taps
 * a row and confirms its dialog. The first test sends a wrong password, sees the failure dialog
 * with nothing changed, then retries and sees the device move to Office. The second makes the
 * device silent and expects the timeout dialog after a minute.
 */
package com.galrenex.business.wifiSwitch.module.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.business.wifiSwitch.module.R;
import com.galrenex.business.wifiSwitch.module.ui.dialog.QuecWifiChangeFailurePop;
import com.galrenex.business.wifiSwitch.module.ui.dialog.QuecWifiChangeTimeoutPop;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import app.callback.DeviceChannelManager;
import com.galrenex.start.StandIns;
import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import connect.ConnectListener;
import standin.LanDevice;
import tcpsocket.TcpSocketManager;

/**
 * A LAN device's Wi-Fi switched from its Wi-Fi list: the screen asks the device which network it
 * is on and which it sees, a wrong password ends in the failure dialog with the device still on its
 * network, the right one moves it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuecDeviceWifiListActivityTest {
    /**
     * Product key and device key joined by an underscore; used to wait for the channel and to
     * remove it in tearDown.
     */
    private static final String CHANNEL = "pkWifi_dkWifi";
    private CloudStandIn cloud;
    /**
     * Its ssid field is the network the device is on, read to see whether a switch took place.
     */
    private LanDevice device;
    /**
     * Kept so tearDown can destroy the screen first; it stays null if a test fails before the
     * screen opens.
     */
    private ActivityController<QuecDeviceWifiListActivity> controller;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        device = StandIns.lanDevice("pkWifi", "dkWifi", "127.0.0.5").router("HomeNet", "old-pass").router("Office", "secret123");
    }

    @After
    public void tearDown() {
        // The screen is torn down first, then the channel, the TCP sockets, the device and the
        // cloud.
        if (controller != null) controller.destroy();
        IotChannelManager.getInstance().removeDeviceChannel(CHANNEL);
        TcpSocketManager.getInstance().closeAll();
        device.stop();
        cloud.stop();
    }

    /** The screen, opened as it opens itself again after a BLE connect, here with no network known, for a device that scans online. */
    private QuecDeviceWifiListActivity openScreen() {
        Context context = RuntimeEnvironment.getApplication();
        StandIns.onWifi("HomeNet");
        QuecDeviceModel model = new QuecDeviceModel();
        model.setProductKey("pkWifi");
        model.setDeviceKey("dkWifi");
        // Only the Wi-Fi bit is set, so the channel awaited below is the Wi-Fi one.
        model.setCapabilitiesBitmask(QuecIotChannelTypeMask.getChannelTypeWifi());
        DeviceChannelManager.getInstance().startChannels(context, Collections.singletonList(model), null);
        // The wait ensures the channel is enabled before the screen, which queries the device, is
        // opened.
        CloudTestSupport.idleUntil(() -> IotChannelManager.getInstance().isChannelEnabled(CHANNEL, QuecIotChannelTypeMask.getChannelTypeWifi()));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectListener opener = new ConnectListener();
        opener.setContext(host);
        opener.setProductKey("pkWifi");
        opener.setDeviceKey("dkWifi");
        opener.setSupportOnlineWiFiScan(true);
        // With online scan support set, onConnected starts the list screen from host; the test
        // takes that intent from the shadow and opens it under a controller.
        opener.onConnected();
        Intent open = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(QuecDeviceWifiListActivity.class, open).setup();
        QuecDeviceWifiListActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Both the header's current network and the two rows arrive from the device
        // asynchronously.
        CloudTestSupport.idleUntil(() -> "HomeNet".equals(screen.binding.wifiNameText.getText().toString())
                && list.getChildCount() == 2);
        // Row 0 is the network the device sees, Office; row 1 is used below as the hand-typed
        // entry.
        assertEquals("Office", screen.adapter.getData().get(0).getSsid());
        return screen;
    }

    /** Taps the list's row and confirms its dialog with these texts in its fields. */
    private static void switchTo(QuecDeviceWifiListActivity screen, int row, String... fields) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Idling first lets any pending list update lay out before a child is picked by index.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < fields.length; i++) {
            // Fields are filled in view order; for row 1 that means the SSID, then the password.
            DeviceSearchActivityTest.find(dialog, EditText.class).get(i).setText(fields[i]);
        }
        DeviceSearchActivityTest.click(dialog, screen.getString(R.string.quec_pairing_connect));
    }

    @Test
    public void wrongPasswordFailsThenTheDeviceMovesToTheNetwork() {
        QuecDeviceWifiListActivity screen = openScreen();

        // the network the device sees: a wrong password
        switchTo(screen, 0, "wrong");
        // The failure dialog is a private field of the screen; the wait requires it to exist and
        // to be showing.
        CloudTestSupport.idleUntil(() -> {
            QuecWifiChangeFailurePop failure = ReflectionHelpers.getField(screen, "changeFailurePop");
            return failure != null && failure.isShowing();
        });
        // the dialog tells of the failure
        assertEquals("Switching failed" + "The device could not switch to this Wi-Fi and stays on its current network." + "CloseOK",
                CloudTestSupport.texts(((Dialog) ReflectionHelpers.getField(screen, "changeFailurePop")).getWindow().getDecorView()));
        assertEquals("HomeNet", device.ssid);
        assertEquals("HomeNet", screen.binding.wifiNameText.getText().toString());
        // After the failure, Office is still at the top of the list, ready for a retry.
        DeviceUtils retry = screen.adapter.getData().get(0);
        assertEquals("Office", retry.getSsid());
        ((Dialog) ReflectionHelpers.getField(screen, "changeFailurePop")).dismiss();

        // the network put back at the top of the list, with the right password
        switchTo(screen, 0, "secret123");
        // A successful switch moves the device to Office and puts the old network, HomeNet, at the
        // top of the list.
        CloudTestSupport.idleUntil(() -> "Office".equals(device.ssid) && "HomeNet".equals(screen.adapter.getData().get(0).getSsid()));
        assertEquals("Office", screen.binding.wifiNameText.getText().toString());
        assertTrue(screen.binding.connectedLayout.isShown());
    }

    @Test
    public void aDeviceThatNeverAnswersEndsInTheTimeoutDialog() {
        QuecDeviceWifiListActivity screen = openScreen();
        // From here the device stops answering, so the switch request gets no reply.
        device.setSilent(true);
        // the row of a network typed by hand
        switchTo(screen, 1, "Office", "secret123");
        // the channel is closed after 1.5 s and nothing brings it back; the switch waits a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        CloudTestSupport.idleUntil(() -> {
            QuecWifiChangeTimeoutPop timeout = ReflectionHelpers.getField(screen, "changeTimeoutPop");
            return timeout != null && timeout.isShowing();
        });
        // On a timeout the failure dialog is never created, and the header still shows the old
        // network.
        assertNull(ReflectionHelpers.getField(screen, "changeFailurePop"));
        assertEquals("HomeNet", screen.binding.wifiNameText.getText().toString());
    }
}
