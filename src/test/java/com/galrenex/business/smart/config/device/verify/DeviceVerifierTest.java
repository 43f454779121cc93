/*
 * Tests DeviceVerifier.startVerify on one BLE device that accepts HomeNet only with secret123.
 * Each run goes through verify, which starts a verifier, waits for its Wi-Fi dialog, fills in name
 * and password, confirms, and waits for the callback's QuecResult. A wrong password comes back as
 * a failure with code -1 and message WiFiPasswordError. A second run with the right password
 * succeeds, and the device reports HomeNet as joined.
 */
package com.galrenex.business.smart.config.device.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;
import com.galrenex.start.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.WifiPairingDevice;

/** Verifying one bound device: it is given the router over BLE; a wrong password is reported as the device's error. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVerifierTest {

    @Test
    public void deviceJoinsTheRouterAndAWrongPasswordIsReported() {
        StandIns.phoneInUse("HomeNet");
        WifiPairingDevice w = StandIns.bleDevices("HomeNet:secret123", "p1abc_AA:BB:CC:DD:EE:05").get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The wrong password is tried first, so the device is still off the network when the
        // second run starts on the same activity.
        QuecResult<?> wrong = verify(activity, "wrong-pass");
        assertFalse(wrong.isSuccess());
        assertEquals(-1, wrong.getCode());
        assertEquals("WiFiPasswordError", wrong.getMsg());

        QuecResult<?> right = verify(activity, "secret123");
        assertTrue(right.isSuccess());
        assertEquals("HomeNet", w.joinedSsid);
    }

    /**
     * Returns the verifier's single result; a fresh AtomicReference per call keeps the first run's
     * result from satisfying the second run's wait.
     */
    private static QuecResult<?> verify(Activity activity, String password) {
        AtomicReference<QuecResult<?>> result = new AtomicReference<>();
        new DeviceVerifier().startVerify(activity, "p1abc", "AABBCCDDEE05", result::set);
        // The wait also checks isShowing, because ShadowDialog keeps returning the latest dialog
        // after it has been dismissed.
        DeviceSearchActivityTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wifi = ShadowDialog.getLatestDialog();
        List<EditText> fields = DeviceSearchActivityTest.find(wifi.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("HomeNet");
        fields.get(1).setText(password);
        DeviceSearchActivityTest.click(wifi.getWindow().getDecorView(), activity.getString(R.string.quec_pairing_wifi_confirm));
        DeviceSearchActivityTest.await(() -> result.get() != null);
        return result.get();
    }
}
