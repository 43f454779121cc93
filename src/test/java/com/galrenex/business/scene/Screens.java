package com.galrenex.business.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.home.page.ui.SceneDeviceListActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;
import cloud.MeCloud;
import com.google.gson.JsonParser;

/** Steps a user takes on the screens: taps, popups, the device picker. */
public final class Screens {
    private Screens() { }

    /** The next activity of that class that [from] started (waiting for it). */
    public static android.content.Intent nextStarted(Activity from, Class<?> cls) {
        android.content.Intent[] found = new android.content.Intent[1];
        CloudTestSupport.idleUntil(() -> {
            android.content.Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && cls.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Two lamps of the signed-in user, of a product with a writable on/off property "Power". */
    public static void bindTwoLamps(MeCloud cloud) {
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk-lamp", "dk-1", "Hall lamp");
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk-lamp", "dk-2", "Desk lamp");
        DeviceEndpoints.product(cloud.cloud, "pk-lamp", JsonParser.parseString(
                "[{\"id\":1,\"code\":\"power\",\"name\":\"Power\",\"dataType\":\"BOOL\",\"subType\":\"RW\","
                        + "\"specs\":[{\"value\":\"true\",\"name\":\"On\"},{\"value\":\"false\",\"name\":\"Off\"}]}]").getAsJsonArray());
    }

    /** An automation of the signed-in user: at 09:00 on Mondays the hall lamp's power goes on. */
    public static void addAutomation(MeCloud cloud, String name) {
        com.google.gson.JsonObject a = JsonParser.parseString("{\"automationId\":1,\"created\":1,\"fid\":\"\",\"conditionType\":1,"
                + "\"nameType\":2,\"status\":true,\"precondition\":{},\"conditions\":[{\"type\":1,\"sort\":1,\"time\":{\"time\":\"09:00\","
                + "\"dayOfWeek\":\"1\"}}],\"actions\":[{\"type\":2,\"sort\":1,\"productKey\":\"pk-lamp\",\"deviceKey\":\"dk-1\",\"name\":"
                + "\"Hall lamp\",\"property\":{\"id\":1,\"code\":\"power\",\"name\":\"Power\",\"dataType\":\"BOOL\",\"value\":\"true\","
                + "\"rule\":\"Power On\",\"subType\":\"RW\"}}]}").getAsJsonObject();
        a.addProperty("uid", cloud.uid);
        a.addProperty("name", name);
        cloud.cloud.table("automations").put("1", a);
    }

    /** Picks the first [count] devices in the device picker that [editor] has just opened. */
    public static void pickDevices(Activity editor, int count) {
        CloudTestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SceneDeviceListActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<SceneDeviceListActivity> picker = Robolectric.buildActivity(SceneDeviceListActivity.class, started.intent).setup();
        View root = picker.get().getWindow().getDecorView();
        try { CloudTestSupport.idleUntil(() -> findText(root, "Desk lamp") != null); } catch (AssertionError e) { throw new AssertionError(dump(root, "")); }
        RecyclerView grid = findRecycler(root);
        for (int i = 0; i < count; i++) {
            tap(grid.getChildAt(i));
            CloudTestSupport.idleUntil(() -> true);
        }
        tap(picker.get().findViewById(com.galrenex.business.home.page.R.id.tv_seleted));
        ShadowActivity shadowPicker = shadowOf(picker.get());
        assertEquals(200, shadowPicker.getResultCode());
        shadowOf(editor).receiveResult(started.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
    }

    /** Taps the view a second after the last tap (the app ignores taps closer together). */
    public static void tap(View v) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.performClick();
    }

    /** The view that takes the taps of a list row or of a text in it (a swipe-menu row wraps the item view). */
    public static View clickable(View row) {
        List<View> all = new ArrayList<>();
        collect(row, all);
        for (View v : all) if (v.hasOnClickListeners()) return v;
        for (View v = row; v.getParent() instanceof View; v = (View) v.getParent()) if (v.hasOnClickListeners()) return v;
        return row;
    }

    /** The root view of the window shown last (a popup over the activity). */
    public static View lastWindow() {
        String[] names = windows();
        return root(names[names.length - 1]);
    }

    /** Runs [action] and returns the root of the window it opens. */
    public static View opened(Runnable action) {
        return opened(action, null);
    }

    /** Runs [action] and returns the root of a window it opens that shows [text] (any, for null). */
    public static View opened(Runnable action, String text) {
        List<String> before = java.util.Arrays.asList(windows());
        action.run();
        String[] found = new String[1];
        CloudTestSupport.idleUntil(() -> {
            for (String name : windows()) if (!before.contains(name) && (text == null || findText(root(name), text) != null)) found[0] = name;
            return found[0] != null;
        });
        return root(found[0]);
    }

    /** The root of the newest window that shows [text] (waiting for one). */
    public static View windowWith(String text) {
        View[] found = new View[1];
        CloudTestSupport.idleUntil(() -> {
            String[] names = windows();
            for (int i = names.length - 1; i >= 0 && found[0] == null; i--) {
                if (findText(root(names[i]), text) != null) found[0] = root(names[i]);
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String[] windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            return (String[]) global.getMethod("getViewRootNames").invoke(instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static View root(String name) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            return (View) global.getMethod("getRootView", String.class).invoke(instance, name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View findById(View v, int id) {
        return named(v, v.getResources().getResourceEntryName(id));
    }

    /** The shown view whose id has that resource name. */
    public static View named(View v, String name) {
        List<View> all = new ArrayList<>();
        collect(v, all);
        for (View c : all) {
            if ((c.getId() >>> 24) == 0x7f && c.isShown() && name.equals(c.getResources().getResourceEntryName(c.getId()))) return c;
        }
        throw new AssertionError("no view " + name + " in\n" + dump(v, ""));
    }

    public static RecyclerView findRecycler(View v) {
        List<View> all = new ArrayList<>();
        collect(v, all);
        for (View c : all) if (c instanceof RecyclerView && c.isShown()) return (RecyclerView) c;
        throw new AssertionError("no list");
    }

    public static String dump(View v, String ind) {
        StringBuilder sb = new StringBuilder(ind + v.getClass().getSimpleName() + ((v.getId() >>> 24) == 0x7f ? "#" + v.getResources().getResourceEntryName(v.getId()) : "") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + "\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(dump(((ViewGroup) v).getChildAt(i), ind + "  "));
        return sb.toString();
    }

    public static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
