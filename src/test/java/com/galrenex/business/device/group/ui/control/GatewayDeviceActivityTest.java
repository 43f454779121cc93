/*
 * A Robolectric test of the gateway screen, opened directly with a DeviceModel extra named device.
 * setUp binds two gateways of product pkG and two sensors whose cloud records name gw1 as their
 * gateway through gatewayPk and gatewayDk; gw2 has no children. The screen for gw1 lists both
 * sensors in its content view. The screen for gw2 shows the empty state with the no-child-device
 * message instead.
 */
package com.galrenex.business.device.group.ui.control;

import static cloud.CloudTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.business.device.group.R;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gateway screen: the gateway's child devices, or the empty state for a gateway without any. */
@RunWith(RobolectricTestRunner.class)
public class GatewayDeviceActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        DeviceEndpoints.bind(cloud, "u1", "pkG", "gw1", "Hub");
        DeviceEndpoints.bind(cloud, "u1", "pkG", "gw2", "Spare hub");
        // Only the sensors get gatewayPk and gatewayDk, added to the JsonObject that bind returns.
        // These two fields are what tie them to gw1.
        for (String dk : new String[]{"s1", "s2"}) {
            JsonObject child = DeviceEndpoints.bind(cloud, "u1", "pkS", dk, "Sensor " + dk);
            child.addProperty("gatewayPk", "pkG");
            child.addProperty("gatewayDk", "gw1");
        }
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Only the product key, device key and name are set on the DeviceModel the screen receives.
     */
    private static GatewayDeviceActivity open(String dk, String name) {
        DeviceModel gateway = new DeviceModel();
        gateway.setProductKey("pkG");
        gateway.setDeviceKey(dk);
        gateway.setDeviceName(name);
        return Robolectric.buildActivity(GatewayDeviceActivity.class, new Intent().putExtra("device", gateway)).setup().get();
    }

    @Test
    public void childrenAreListedElseTheEmptyStateShows() {
        GatewayDeviceActivity hub = open("gw1", "Hub");
        RecyclerView children = hub.findViewById(R.id.recyclerView);
        // Waits on the adapter's count, because the children arrive after the screen is created.
        idleUntil(() -> children.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.contentView).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.emptyState).getVisibility());

        GatewayDeviceActivity spare = open("gw2", "Spare hub");
        // For gw2 the wait is on the empty state itself, which shows once the empty result is in.
        // The content view is then checked to be gone.
        idleUntil(() -> spare.findViewById(R.id.emptyState).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spare.findViewById(R.id.contentView).getVisibility());
        assertEquals(spare.getString(R.string.quec_the_device_no_child_device),
                ((TextView) spare.findViewById(R.id.message)).getText().toString());
    }
}
