/*
 * Checks that renaming a commissioned Matter device on EditMatterDeviceActivity writes the new
 * name to the cloud's devices table and shows it in the list row. It also checks that the title
 * bar's right-hand text finishes the screen. setUp starts a CloudStandIn, signs in user u1 and
 * binds the same product key and device key that the test then passes in the intent, so the cloud
 * already holds the record being renamed. tearDown stops the cloud, so each test gets its own.
 */
package com.galrenex.business.smart.config.device.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.basic.ui.popup.EditTextPopup;
import com.galrenex.business.smart.config.R;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Outside family mode a commissioned Matter device is renamed in the cloud at once. */
@RunWith(RobolectricTestRunner.class)
public class EditMatterDeviceActivityTest {
    /**
     * Started fresh in setUp and stopped in tearDown; the test reads its devices table to check
     * the rename.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        // The binding must match the DeviceBean's keys below, because the rename is looked up at
        // the key u1/matter_65521_32768/node7, which is user, product key and device key joined by
        // slashes.
        DeviceEndpoints.bind(cloud, "u1", "matter_65521_32768", "node7", "Matter device");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void renameIsSentUnderTheDevicesKeysAndConfirmLeaves() {
        DeviceBean commissioned = new DeviceBean();
        commissioned.setProductKey("matter_65521_32768");
        commissioned.setDeviceKey("node7");
        commissioned.setName("Matter device");
        ArrayList<DeviceBean> data = new ArrayList<>();
        data.add(commissioned);
        Bundle bundle = new Bundle();
        // The screen reads its devices from a serializable list under the extra key data; one bean
        // gives one row.
        bundle.putSerializable("data", data);
        EditMatterDeviceActivity activity = Robolectric.buildActivity(EditMatterDeviceActivity.class, new Intent().putExtras(bundle))
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are laid out asynchronously, so the test waits for exactly one child before
        // touching it.
        CloudTestSupport.idleUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.tvDeviceName).performClick();
        // The popup is a private field of the activity that the name tap opens; reflection is the
        // test's only handle on it.
        EditTextPopup popup = ReflectionHelpers.getField(activity, "popup");
        ((EditText) popup.findViewById(com.galrenex.basic.ui.R.id.edit_content)).setText("Hall light");
        popup.findViewById(com.galrenex.basic.ui.R.id.tv_confirm).performClick();

        // The row is awaited first and the cloud record is then read directly, so both the remote
        // store and the list's copy of the name are checked.
        CloudTestSupport.idleUntil(() -> "Hall light".equals(((TextView) list.getChildAt(0).findViewById(R.id.tvDeviceName)).getText().toString()));
        assertEquals("Hall light", cloud.table("devices").get("u1/matter_65521_32768/node7").get("deviceName").getAsString());

        // The back key is disabled: the title bar's confirm is the way out.
        activity.findViewById(com.galrenex.basic.ui.R.id.rightText).performClick();
        assertTrue(activity.isFinishing());
    }
}
