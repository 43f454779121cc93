/*
 * A Robolectric test of batch control for a STRUCT property. setUp gives product pkS a writable
 * schedule struct with an INT hour (0 to 23) and a TEXT label (length 10), and binds two timers of
 * that product to u1. Tapping the struct's row on the batch screen starts
 * BatchControlStructActivity instead of opening a popup. That screen lists one row per attribute,
 * refuses a submit with no values, and sends only the attributes that were given one. topWindow
 * and byId are shared from BatchControlActivityTest.
 */
package com.galrenex.business.device.group.ui.control;

import static com.galrenex.business.device.group.ui.control.BatchControlActivityTest.byId;
import static com.galrenex.business.device.group.ui.control.BatchControlActivityTest.topWindow;

import static cloud.CloudTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.business.device.group.R;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Batch control of a struct property: the batch screen opens the struct screen, one attribute is edited and sent to both devices. */
@RunWith(RobolectricTestRunner.class)
public class BatchControlStructActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        DeviceEndpoints.bind(cloud, "u1", "pkS", "dk1", "Timer A");
        DeviceEndpoints.bind(cloud, "u1", "pkS", "dk2", "Timer B");
        DeviceEndpoints.product(cloud, "pkS", JsonParser.parseString("["
                + "{\"code\":\"schedule\",\"name\":\"Schedule\",\"dataType\":\"STRUCT\",\"subType\":\"RW\",\"specs\":["
                + "{\"code\":\"hour\",\"name\":\"Hour\",\"dataType\":\"INT\",\"specs\":[{\"min\":\"0\",\"max\":\"23\",\"step\":\"1\"}]},"
                + "{\"code\":\"label\",\"name\":\"Label\",\"dataType\":\"TEXT\",\"specs\":[{\"length\":\"10\"}]}]}]").getAsJsonArray());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static DeviceModel device(String dk) {
        DeviceModel d = new DeviceModel();
        d.setProductKey("pkS");
        d.setDeviceKey(dk);
        return d;
    }

    /**
     * Returns the stored property as raw JSON text through toString rather than getAsString, so
     * the struct's array form can be compared as a string. It is null while nothing has been sent.
     */
    private String schedule(String dk) {
        JsonObject p = cloud.table("devices").get("u1/pkS/" + dk).getAsJsonObject("properties");
        return p.has("schedule") ? p.get("schedule").toString() : null;
    }

    @Test
    public void editedAttributeIsSentToBothDevices() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<DeviceModel> devices = new ArrayList<>();
        devices.add(device("dk1"));
        devices.add(device("dk2"));
        BatchControlActivity.start(host, devices);
        BatchControlActivity batch = Robolectric.buildActivity(BatchControlActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView properties = batch.findViewById(R.id.recyclerView);
        // One row is expected, because the struct is the product's only property.
        idleUntil(() -> properties.getChildCount() == 1);
        // Advancing the main looper's clock by a second keeps this tap apart from any earlier
        // click in the tap-interval check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        properties.getChildAt(0).performClick();

        // A struct row starts a new activity, which is taken from the started-activity queue and
        // checked by class name.
        Intent structIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatchControlStructActivity.class.getName(), structIntent.getComponent().getClassName());
        BatchControlStructActivity screen = Robolectric.buildActivity(BatchControlStructActivity.class, structIntent).setup().get();
        RecyclerView attributes = screen.findViewById(R.id.recyclerView);
        // Two attribute rows: hour, then label.
        idleUntil(() -> attributes.getChildCount() == 2);

        // nothing entered yet: nothing is sent
        screen.findViewById(R.id.submitButton).performClick();
        // With no attribute set, submit shows the enter-value toast and sends nothing to either
        // device.
        assertEquals(screen.getString(R.string.quec_control_pls_enter_attr_value), CloudTestSupport.toastText());

        // Row 1 is the TEXT label. Its tap opens a text popup, which is found as the top window.
        attributes.getChildAt(1).performClick();
        idleUntil(() -> true);
        View textPop = topWindow();
        ((EditText) byId(textPop, R.id.editText)).setText("Morning");
        byId(textPop, R.id.confirmBtn).performClick();
        // A second passes before submit, for the same tap-interval reason as before the row tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.submitButton).performClick();
        idleUntil(() -> schedule("dk1") != null && schedule("dk2") != null);
        // Only label is sent, and hour, left empty, is absent. The struct goes out as a
        // one-element array, [{"label":"Morning"}], and is the same on both devices.
        assertEquals("[{\"label\":\"Morning\"}]", schedule("dk1"));
        assertEquals("[{\"label\":\"Morning\"}]", schedule("dk2"));
    }
}
