package com.galrenex.business.device.group.ui.control;

import static cloud.CloudTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.session.UserSession;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.business.device.group.R;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.google.gson.JsonArray;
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

/** Batch control: one property set on two devices through the number popup; a number below the range is refused. */
@RunWith(RobolectricTestRunner.class)
public class BatchControlActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        JsonObject tokens = cloud.issueTokens("u1");
        UserSession.getInstance().setTokens(tokens.get("accessToken").getAsString(), tokens.get("refreshToken").getAsString());
        DeviceEndpoints.bind(cloud, "u1", "pkL", "dk1", "Lamp A");
        DeviceEndpoints.bind(cloud, "u1", "pkL", "dk2", "Lamp B");
        DeviceEndpoints.product(cloud, "pkL", JsonParser.parseString("["
                + "{\"code\":\"brightness\",\"name\":\"Brightness\",\"dataType\":\"INT\",\"subType\":\"RW\","
                + "\"specs\":[{\"min\":\"10\",\"max\":\"100\",\"step\":\"1\",\"unit\":\"%\"}]},"
                + "{\"code\":\"fault\",\"name\":\"Fault\",\"dataType\":\"BOOL\",\"subType\":\"R\",\"specs\":[]}]").getAsJsonArray());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static DeviceModel device(String dk) {
        DeviceModel d = new DeviceModel();
        d.setProductKey("pkL");
        d.setDeviceKey(dk);
        return d;
    }

    /** The root view of the window shown last (a popup). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        return roots.get(roots.size() - 1);
    }

    /** The view of that id under root (the popup's decor proxy does not look into its content). */
    @SuppressWarnings("unchecked")
    static <T extends View> T byId(View root, int id) {
        if (root.getId() == id) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byId(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return (T) found;
            }
        }
        return null;
    }

    private String brightness(String dk) {
        JsonObject p = cloud.table("devices").get("u1/pkL/" + dk).getAsJsonObject("properties");
        return p.has("brightness") ? p.get("brightness").getAsString() : null;
    }

    @Test
    public void propertyIsSetOnBothDevicesAndOutOfRangeIsRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<DeviceModel> devices = new ArrayList<>();
        devices.add(device("dk1"));
        devices.add(device("dk2"));
        BatchControlActivity.start(host, devices);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BatchControlActivity screen = Robolectric.buildActivity(BatchControlActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // only the writable property is listed
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // taps closer than the debounce interval count as one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        idleUntil(() -> true);

        View numberPop = topWindow();
        TextView tip = byId(numberPop, R.id.tipText);
        ClickableSpan[] manual = ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class);
        manual[0].onClick(tip);
        idleUntil(() -> true);
        View inputPop = topWindow();
        EditText input = byId(inputPop, R.id.inputEdit);
        input.setText("5");
        byId(inputPop, R.id.confirmButton).performClick();
        assertEquals(screen.getString(R.string.quec_control_enter_number_overflow, "10", "100"), CloudTestSupport.toastText());
        assertNotNull(inputPop.getParent());

        input.setText("80");
        byId(inputPop, R.id.confirmButton).performClick();
        idleUntil(() -> true);
        assertEquals("80", ((TextView) byId(numberPop, R.id.valueText)).getText().toString());
        assertEquals(null, brightness("dk1"));
        byId(numberPop, R.id.confirmButton).performClick();
        idleUntil(() -> "80".equals(brightness("dk1")) && "80".equals(brightness("dk2")));
        idleUntil(() -> screen.getString(R.string.quec_key_setting_success).equals(CloudTestSupport.toastText()));
    }
}
