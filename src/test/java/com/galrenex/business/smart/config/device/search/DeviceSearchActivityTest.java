/*
 * Tests DeviceSearchActivity end to end: two p1abc BLE devices are listed, the add-all button
 * opens the Wi-Fi dialog, and both devices join HomeNet and appear in the cloud's devices table
 * under u1. The class also holds await, click and find, static helpers the other tests here use.
 * They drive looper time, tap a view by its text and collect views of one type from a dialog's
 * tree.
 */
package com.galrenex.business.smart.config.device.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.PairingEndpoints;

import com.galrenex.business.smart.config.R;
import com.galrenex.start.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.WifiPairingDevice;

/** Nearby BLE devices are found, given the router's name and password, and bound to the account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        PairingEndpoints.addProduct(cloud, "p1abc", "Smart Plug", "", 1);
        StandIns.phoneInUse("HomeNet");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void twoDevicesFoundArePairedWithWifiAndBound() {
        // Two p1abc devices are installed, each accepting only HomeNet with secret123.
        List<WifiPairingDevice> devices = StandIns.bleDevices("HomeNet:secret123", "p1abc_AA:BB:CC:DD:EE:01,p1abc_AA:BB:CC:DD:EE:02");

        DeviceSearchActivity activity = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvDevices);
        // Waits on the adapter's item count rather than on laid-out children, so rows off screen
        // still count.
        CloudTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.btnAddAll).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        List<EditText> fields = find(wifi.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("HomeNet");
        fields.get(1).setText("secret123");
        click(wifi.getWindow().getDecorView(), activity.getString(R.string.quec_pairing_wifi_confirm));
        assertFalse(wifi.isShowing());

        // Keys are user, product key and device key, where the device key is the MAC without
        // colons, for example AA:BB:CC:DD:EE:01 gives AABBCCDDEE01.
        CloudTestSupport.idleUntil(() -> cloud.table("devices").containsKey("u1/p1abc/AABBCCDDEE01")
                && cloud.table("devices").containsKey("u1/p1abc/AABBCCDDEE02"));
        assertEquals("HomeNet", devices.get(0).joinedSsid);
        assertEquals("HomeNet", devices.get(1).joinedSsid);
    }

    /** Runs the main looper, its clock following the real one (timers fire), until the condition holds (at most 30 s). */
    public static void await(java.util.function.BooleanSupplier condition) {
        // last records how much real time has already been fed to the looper, so each pass
        // advances it only by the time elapsed since the previous pass.
        long start = System.currentTimeMillis();
        long last = start;
        // If the condition already holds on entry, the looper is not run at all.
        while (!condition.getAsBoolean()) {
            // The 30 s limit is measured from entry in real time; a condition still false after 30
            // 001 ms throws.
            if (System.currentTimeMillis() - start > 30_000) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            // idleFor moves the looper's clock forward and runs every task due in that span. For
            // example, 5 ms of sleep plus 2 ms spent in the condition advances about 7 ms, so
            // scheduled timeouts fire at real pace.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
        }
    }

    /**
     * Clicks the first TextView under root, depth first, whose text equals the given text, and
     * asserts that the click was handled. Buttons are TextViews, so they match too. If no view
     * shows the text, the method throws.
     */
    public static void click(View root, String text) {
        for (TextView v : find(root, TextView.class)) {
            // contentEquals compares against the CharSequence directly, so spanned or editable
            // text matches without calling toString.
            if (text.contentEquals(v.getText())) {
                assertTrue(v.performClick());
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * Collects root and every descendant that is an instance of type, depth first with each parent
     * before its children. For example, EditText under a dialog's decor view gives the fields in
     * layout order; the list is empty if none match.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}
