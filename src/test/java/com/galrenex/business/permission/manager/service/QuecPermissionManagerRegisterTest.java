/*
 * Checks the permission request the screens make through PermissionRequester, which reaches the
 * permission service registered at app start. When location and Bluetooth permissions are granted
 * and both are switched on, the answer comes back at once with no dialog. With nothing granted, a
 * dialog asks first, and quitting it answers no. Results land in an AtomicReference, where null
 * means no answer yet.
 */
package com.galrenex.business.permission.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import com.galrenex.basic.common.base.QuecBaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import permission.PermissionRequester;

@RunWith(RobolectricTestRunner.class)
public class QuecPermissionManagerRegisterTest {

    /** Asks as the screens do (permission.PermissionRequester), which finds the service the app's start registered. */
    private void request(FragmentActivity activity, AtomicReference<Boolean> result) {
        // The callback stores the answer, so the test can read it right after the call or after a
        // later tap.
        PermissionRequester.INSTANCE.requestPermission(activity, result::set);
    }

    @Test
    public void theRegisteredServiceAnswersAtOnceWhenAllIsOn() {
        Application app = QuecBaseApp.getApplication();
        // Fine location, Bluetooth scan and Bluetooth connect are granted so that no permission
        // prompt is needed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS and Bluetooth are both switched on; with every condition met, the test expects TRUE
        // before request returns.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AtomicReference<Boolean> result = new AtomicReference<>();
        request(activity, result);

        assertEquals(Boolean.TRUE, result.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutLocationTheServiceAsksForItFirstAndAQuitAnswersNo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AtomicReference<Boolean> result = new AtomicReference<>();
        request(activity, result);

        // Null here means the callback has not run yet because the service is waiting on the
        // dialog.
        assertNull(result.get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // quitting the dialog answers no
        ShadowDialog.getLatestDialog().findViewById(com.galrenex.business.wifiSwitch.module.R.id.btnQuit).performClick();
        // The quit tap delivers FALSE through the same callback the first request registered.
        assertEquals(Boolean.FALSE, result.get());
    }
}
