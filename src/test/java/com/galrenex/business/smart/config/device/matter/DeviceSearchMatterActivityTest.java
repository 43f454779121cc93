package com.galrenex.business.smart.config.device.matter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.PairingEndpoints;

import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.device.search.DeviceSearchActivityTest;
import com.galrenex.sdk.matter.client.MatterDeviceStandIn;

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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        MatterDeviceStandIn.setOnlineListener(d -> PairingEndpoints.matterOnline(d.nodeId, d.vendorId, d.productId));
    }

    @After
    public void tearDown() {
        MatterDeviceStandIn.clear();
        cloud.stop();
    }

    @Test
    public void qrCodeCommissionsAndBindsTheDeviceAndAMalformedCodeIsRefused() {
        MatterDeviceStandIn device = new MatterDeviceStandIn(3840, 20202021, 0xFFF1, 0x8000, "HomeNet", "secret123", false);
        MatterDeviceStandIn.add(device);
        DeviceSearchMatterActivity activity = Robolectric.buildActivity(DeviceSearchMatterActivity.class,
                new Intent().putExtra("matter_code", device.qrCode())).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        CloudTestSupport.idleUntil(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.btnAdd).performClick();

        Dialog wifi = ShadowDialog.getLatestDialog();
        List<EditText> fields = DeviceSearchActivityTest.find(wifi.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("HomeNet");
        fields.get(1).setText("secret123");
        DeviceSearchActivityTest.click(wifi.getWindow().getDecorView(), activity.getString(R.string.quec_pairing_wifi_confirm));
        assertFalse(wifi.isShowing());

        DeviceSearchActivityTest.await(() -> cloud.table("devices").keySet().stream().anyMatch(k -> k.startsWith("u1/matter_")));
        assertTrue(device.commissioned);
        assertEquals("u1/matter_65521_32768/node" + device.nodeId,
                cloud.table("devices").keySet().stream().filter(k -> k.startsWith("u1/matter_")).findFirst().get());

        Robolectric.buildActivity(DeviceSearchMatterActivity.class, new Intent().putExtra("matter_code", "MT:NOT-A-CODE")).setup();
        CloudTestSupport.idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.quec_matter_code_illegality)
                .equals(CloudTestSupport.toastText()));
    }
}
