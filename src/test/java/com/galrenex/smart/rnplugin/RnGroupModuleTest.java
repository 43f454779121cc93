/*
 * Checks that the group React module, called through JsHost the way panel JavaScript calls it,
 * writes a data point to a group over HTTP, reads it back joined with the product's thing model,
 * and reads the thing model alone. It also checks that a group rename posted on EventBus reaches
 * JavaScript as an onGroupInfoUpdate event. Before the host starts, the test binds a device,
 * registers a product with one BOOL property and stores a group holding that device in the cloud's
 * groupDevices table, so every module call finds its data there.
 */
package com.galrenex.smart.rnplugin;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReadableMap;
import com.galrenex.business.group.api.GroupNameChaneEvent;
import com.galrenex.smart.rnplugin.quecrngroupmodule.QuecRNGroupModulePackage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RnGroupModuleTest {
    /**
     * Set inside the test, so it stays null if starting fails and tearDown then skips stop.
     */
    private CloudStandIn cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.stop();
    }

    /**
     * Runs the main looper until the module has resolved the promise with a non-null value or
     * rejected it with a code.
     */
    private static void await(JsHost.JsPromise promise) {
        CloudTestSupport.idleUntil(() -> promise.value != null || promise.code != null);
    }

    @Test
    public void groupPanelWritesADataPointAndReadsItBackWithTheThingModel() throws Exception {
        cloud = CloudTestSupport.start();
        DeviceEndpoints.bind(cloud, "u1", "pk1", "dk1", "Lamp");
        JsonObject power = new JsonObject();
        power.addProperty("id", 1);
        power.addProperty("code", "power");
        power.addProperty("name", "Power");
        power.addProperty("dataType", "BOOL");
        JsonArray properties = new JsonArray();
        properties.add(power);
        DeviceEndpoints.product(cloud, "pk1", properties);
        JsonObject member = new JsonObject();
        member.addProperty("productKey", "pk1");
        member.addProperty("deviceKey", "dk1");
        JsonArray members = new JsonArray();
        members.add(member);
        JsonObject group = new JsonObject();
        group.addProperty("uid", "u1");
        group.addProperty("gdid", "gd1");
        group.addProperty("deviceName", "Hall");
        group.add("deviceList", members);
        cloud.table("groupDevices").put("gd1", group);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JsHost js = new JsHost(activity, new QuecRNGroupModulePackage());

        JsHost.JsPromise write = new JsHost.JsPromise();
        // The three JSON values fill the method's non-Promise, non-Callback parameters in order:
        // the data point list, the group id, and a null that convert turns into Java null. The
        // Promise parameter gets write.
        js.call("QuecRNGroupModule", "writeDpsToGroupByHttp",
                new JSONArray("[[{'id':1,'code':'power','dataType':'BOOL','value':true}],'gd1',null]"), write, null);
        await(write);
        // Passes only if no reject code was set; on failure the reject message is shown as the
        // assertion text.
        assertNull(write.message, write.code);

        JsHost.JsPromise tsl = new JsHost.JsPromise();
        js.call("QuecRNGroupModule", "getGroupTslAndAttrs", new JSONArray("[{'groupId':'gd1','productKey':'pk1','deviceKey':'dk1'}]"), tsl, null);
        await(tsl);
        // The first entry of data is the power property, and its attributeValue is the true
        // written above.
        ReadableMap first = ((ReadableMap) tsl.value).getArray("data").getMap(0);
        assertEquals("power", first.getString("code"));
        assertTrue(first.getBoolean("attributeValue"));
        // the older call: the product's thing model alone, from the device service
        JsHost.JsPromise model = new JsHost.JsPromise();
        // This overload passes the arguments as they are, so the @ReactMethod must take exactly
        // two parameters, a String and the Promise.
        js.call("QuecRNGroupModule", "getGroupTSL", "pk1", model);
        await(model);
        assertEquals("power", ((ReadableMap) model.value).getMap("data").getArray("properties").getMap(0).getString("code"));

        EventBus.getDefault().post(new GroupNameChaneEvent("Hall lights"));
        shadowOf(getMainLooper()).idle();
        boolean renamed = false;
        // Every recorded JS call is scanned, since other events may be sent too; here index 2
        // holds the event name and index 3 its payload.
        for (Object[] call : js.context.jsCalls) {
            renamed |= "onGroupInfoUpdate".equals(call[2]) && "Hall lights".equals(((ReadableMap) call[3]).getString("groupName"));
        }
        assertTrue(renamed);
    }
}
