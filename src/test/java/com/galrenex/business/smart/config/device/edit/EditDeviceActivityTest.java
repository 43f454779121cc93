package com.galrenex.business.smart.config.device.edit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;
import cloud.PairingEndpoints;

import com.galrenex.basic.ui.popup.EditTextPopup;
import com.galrenex.business.quecMain.ui.MainActivity;
import com.galrenex.business.smart.config.R;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** A device just added is renamed on the edit screen and saved to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class EditDeviceActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        PairingEndpoints.addProduct(cloud, "p1abc", "Smart Plug", "", 1);
        // Bound as u1, so the record lives under "u1/p1abc/D0001" in the devices table, the key
        // the final check reads.
        DeviceEndpoints.bind(cloud, "u1", "p1abc", "D0001", "Smart Plug");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void renamedDeviceIsSaved() {
        DeviceBean added = new DeviceBean();
        added.setProductKey("p1abc");
        added.setDeviceKey("D0001");
        added.setName("Smart Plug");
        ArrayList<DeviceBean> data = new ArrayList<>();
        data.add(added);
        Bundle bundle = new Bundle();
        // The screen reads its devices from the "data" extra as a serializable list, which here
        // has one entry.
        bundle.putSerializable("data", data);
        EditDeviceActivity activity = Robolectric.buildActivity(EditDeviceActivity.class, new Intent().putExtras(bundle)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The single row must be bound before getChildAt(0) can reach into it.
        CloudTestSupport.idleUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.tvDeviceName).performClick();
        // editPopup is private, so it is read by reflection after the tap that shows it.
        EditTextPopup popup = ReflectionHelpers.getField(activity, "editPopup");
        ((EditText) popup.findViewById(com.galrenex.basic.ui.R.id.edit_content)).setText("Desk lamp plug");
        popup.findViewById(com.galrenex.basic.ui.R.id.tv_confirm).performClick();
        // The screen's confirm is pressed after the popup's, so the new name is in place when it
        // is sent.
        activity.findViewById(R.id.confirmButton).performClick();

        // The cloud write lands later than the click, so the record is polled until it carries the
        // new name.
        CloudTestSupport.idleUntil(() -> "Desk lamp plug".equals(cloud.table("devices").get("u1/p1abc/D0001").get("deviceName").getAsString()));
        // The screen leaves by starting the main activity with CLEAR_TOP (Robolectric does not clear the stack).
        CloudTestSupport.idleUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Comparing the whole flag value means no other flag may be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }
}
