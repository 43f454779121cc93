/*
 * Opens the firmware-version screen for a device that has a planned upgrade and checks the version
 * text it loads from the cloud. setUp binds pk1/dk1 and plans version 2.0.1 for it before the
 * activity is built.
 */
package com.galrenex.business.ota.upgrade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galrenex.business.ota.upgrade.ui.singleVersion.SingleVersionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import cloud.DeviceEndpoints;
import cloud.MeCloud;
import cloud.OtaEndpoints;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SingleVersionActivityTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk1", "Lamp");
        // Plan id 7 with version 2.0.1; the test expects the screen to show that version as
        // "Module: 2.0.1".
        OtaEndpoints.plan(cloud.cloud, cloud.uid, "pk1", "dk1", 7, "2.0.1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void showsTheDeviceFirmwareVersions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleVersionActivity.class)
                .putExtra("quec_ota_upgrade_product_pk", "pk1")
                .putExtra("quec_ota_upgrade_product_dk", "dk1");
        SingleVersionActivity activity = Robolectric.buildActivity(SingleVersionActivity.class, intent).setup().get();
        TextView text = activity.findViewById(R.id.versionText);
        // The text starts empty and fills in after the cloud answers, so waiting for any text
        // avoids reading it too soon.
        MeCloud.idleUntil(() -> text.getText().length() > 0);
        assertEquals("Module: 2.0.1", text.getText().toString());
    }
}
