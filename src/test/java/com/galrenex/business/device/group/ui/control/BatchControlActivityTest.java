/*
 * Robolectric tests of the batch-control screen, which sets one property on several devices at
 * once. setUp binds two lamps of product pkL to u1 and gives the product a writable INT brightness
 * (10 to 100, step 1) and a read-only BOOL fault; tests add products of their own as needed. open
 * starts the screen through BatchControlActivity.start and lays out its list. numberPop taps a row
 * and returns the window that opened, and typed goes through that popup's manual entry. Results
 * are read back from the properties the cloud stored for each device and from the last toast.
 */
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
        CloudTestSupport.signIn(cloud, "u1");
        DeviceEndpoints.bind(cloud, "u1", "pkL", "dk1", "Lamp A");
        DeviceEndpoints.bind(cloud, "u1", "pkL", "dk2", "Lamp B");
        // Only brightness has subType RW. The read-only fault is defined so that open can wait for
        // one row and prove read-only properties are left out of the list.
        DeviceEndpoints.product(cloud, "pkL", JsonParser.parseString("["
                + "{\"code\":\"brightness\",\"name\":\"Brightness\",\"dataType\":\"INT\",\"subType\":\"RW\","
                + "\"specs\":[{\"min\":\"10\",\"max\":\"100\",\"step\":\"1\",\"unit\":\"%\"}]},"
                + "{\"code\":\"fault\",\"name\":\"Fault\",\"dataType\":\"BOOL\",\"subType\":\"R\",\"specs\":[]}]").getAsJsonArray());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static DeviceModel device(String pk, String dk) {
        DeviceModel d = new DeviceModel();
        d.setProductKey(pk);
        d.setDeviceKey(dk);
        return d;
    }

    /** The root view of the window shown last (a popup). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        // Reads, by reflection, the mViews list of the framework's WindowManagerGlobal singleton,
        // which holds the root view of each window added so far. The last entry is the window
        // added most recently, which right after a tap is the popup the tap opened.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        return roots.get(roots.size() - 1);
    }

    /** The view of that id under root (the popup's decor proxy does not look into its content). */
    @SuppressWarnings("unchecked")
    static <T extends View> T byId(View root, int id) {
        // Depth-first search: the root is checked first, then each child subtree in order, and the
        // first match wins. It returns null when no view under root has the id, which typed uses
        // to tell whether the entry popup is up.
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
        return property("pkL", dk, "brightness");
    }

    private String property(String pk, String dk, String code) {
        // Device records are keyed uid/productKey/deviceKey. A property that was never set is
        // missing from properties and comes back as null, which the tests use to show nothing has
        // been sent yet.
        JsonObject p = cloud.table("devices").get("u1/" + pk + "/" + dk).getAsJsonObject("properties");
        return p.has(code) ? p.get(code).getAsString() : null;
    }

    /** The batch-control screen for two devices of the product, once it lists that many properties. */
    private BatchControlActivity open(String pk, int properties) {
        // start only needs a context to launch from. A throwaway Activity serves, and the intent
        // it starts is then taken from the application shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<DeviceModel> devices = new ArrayList<>();
        devices.add(device(pk, "dk1"));
        devices.add(device(pk, "dk2"));
        BatchControlActivity.start(host, devices);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BatchControlActivity screen = Robolectric.buildActivity(BatchControlActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits on the adapter's count because no rows are laid out yet. The count is the number
        // of writable properties the screen chose to list.
        idleUntil(() -> list.getAdapter().getItemCount() == properties);
        // Measuring, and laying out at 1000 by 1000, creates the row views, which numberPop needs
        // for getChildAt(row).
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return screen;
    }

    /** Taps the property's row and returns the number popup it opens. */
    private static View numberPop(BatchControlActivity screen, int row) throws Exception {
        // taps closer than the debounce interval count as one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        // The condition already holds, so idleUntil is used only for the idling it does, which
        // lets the popup's window be added before topWindow reads the list.
        idleUntil(() -> true);
        return topWindow();
    }

    /** Opens the number popup's manual entry, types the text and confirms it; returns the entry popup. */
    private static View typed(View numberPop, String text) throws Exception {
        // tipText holds a ClickableSpan. Its onClick is called directly, because performClick on
        // the TextView would not land on the span.
        TextView tip = byId(numberPop, R.id.tipText);
        // After a refused value the entry popup stays up, so the link is tapped only when the top
        // window has no inputEdit. A second call then reuses the open entry popup.
        if (byId(topWindow(), R.id.inputEdit) == null) {
            ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class)[0].onClick(tip);
            idleUntil(() -> true);
        }
        // Read after any link tap, so this is the entry popup either way.
        View inputPop = topWindow();
        ((EditText) byId(inputPop, R.id.inputEdit)).setText(text);
        byId(inputPop, R.id.confirmButton).performClick();
        idleUntil(() -> true);
        // Returned so a caller can check whether the entry popup stayed attached after a refused
        // value.
        return inputPop;
    }

    @Test
    public void propertyIsSetOnBothDevicesAndOutOfRangeIsRefused() throws Exception {
        // only the writable property is listed
        BatchControlActivity screen = open("pkL", 1);
        View numberPop = numberPop(screen, 0);
        // 5 is below the spec minimum of 10, so the entry is refused with the overflow toast for
        // the range 10 to 100.
        View inputPop = typed(numberPop, "5");
        assertEquals(screen.getString(R.string.quec_control_enter_number_overflow, "10", "100"), CloudTestSupport.toastText());
        // The entry popup still has a parent, so the refusal did not dismiss it.
        assertNotNull(inputPop.getParent());

        typed(numberPop, "80");
        // An accepted value only updates the number popup's valueText. The next check shows
        // nothing reaches the cloud until the number popup's own confirm is pressed.
        assertEquals("80", ((TextView) byId(numberPop, R.id.valueText)).getText().toString());
        assertEquals(null, brightness("dk1"));
        byId(numberPop, R.id.confirmButton).performClick();
        // The confirm sends the value to both selected devices, dk1 and dk2. The success toast is
        // awaited only after both stored 80.
        idleUntil(() -> "80".equals(brightness("dk1")) && "80".equals(brightness("dk2")));
        idleUntil(() -> screen.getString(R.string.quec_key_setting_success).equals(CloudTestSupport.toastText()));
    }

    @Test
    public void decimalPropertiesStepWithTheButtonsAndTypedValuesAreCheckedAgainstTheRange() throws Exception {
        DeviceEndpoints.bind(cloud, "u1", "pkF", "dk1", "Heater A");
        DeviceEndpoints.bind(cloud, "u1", "pkF", "dk2", "Heater B");
        // Both properties are writable, so the screen lists two rows: FLOAT target from 16 to 30
        // and DOUBLE level from 10 to 20, both with step 0.5.
        DeviceEndpoints.product(cloud, "pkF", JsonParser.parseString("["
                + "{\"code\":\"target\",\"name\":\"Target\",\"dataType\":\"FLOAT\",\"subType\":\"RW\","
                + "\"specs\":[{\"min\":\"16\",\"max\":\"30\",\"step\":\"0.5\"}]},"
                + "{\"code\":\"level\",\"name\":\"Level\",\"dataType\":\"DOUBLE\",\"subType\":\"RW\","
                + "\"specs\":[{\"min\":\"10\",\"max\":\"20\",\"step\":\"0.5\"}]}]").getAsJsonArray());
        BatchControlActivity screen = open("pkF", 2);

        View floatPop = numberPop(screen, 0);
        TextView value = byId(floatPop, R.id.valueText);
        // The popup starts at the minimum and shows it with one decimal, 16.0, for a FLOAT.
        assertEquals("16.0", value.getText().toString());
        byId(floatPop, R.id.increaseButton).performClick();
        byId(floatPop, R.id.increaseButton).performClick();
        byId(floatPop, R.id.decreaseButton).performClick();
        // Two steps up and one down from the start: 16.0 + 0.5 + 0.5 - 0.5 = 16.5.
        assertEquals("16.5", value.getText().toString());
        typed(floatPop, "5");
        // For decimal types the range in the toast is formatted as 16.0 and 30.0, where the INT
        // case gave 10 and 100.
        assertEquals(screen.getString(R.string.quec_control_enter_number_overflow, "16.0", "30.0"), CloudTestSupport.toastText());
        typed(floatPop, "20.5");
        assertEquals("20.5", value.getText().toString());
        byId(floatPop, R.id.confirmButton).performClick();
        // 20.5 lies inside 16 to 30 and sits on a 0.5 step from 16. It is stored on both devices
        // as typed.
        idleUntil(() -> "20.5".equals(property("pkF", "dk1", "target")) && "20.5".equals(property("pkF", "dk2", "target")));

        View doublePop = numberPop(screen, 1);
        typed(doublePop, "5");
        assertEquals(screen.getString(R.string.quec_control_enter_number_overflow, "10.0", "20.0"), CloudTestSupport.toastText());
        // 12.25 is inside 10 to 20 but is not on a 0.5 step from 10, and it is still stored as
        // typed. A typed value is checked against the range only.
        typed(doublePop, "12.25");
        byId(doublePop, R.id.confirmButton).performClick();
        idleUntil(() -> "12.25".equals(property("pkF", "dk1", "level")) && "12.25".equals(property("pkF", "dk2", "level")));
    }

    @Test
    public void closingTheManualEntryShowsTheNumberPopupAgain() throws Exception {
        // Taps the tip's link by hand here, since typed would also confirm the entry.
        View numberPop = numberPop(open("pkL", 1), 0);
        TextView tip = byId(numberPop, R.id.tipText);
        ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class)[0].onClick(tip);
        idleUntil(() -> true);
        byId(topWindow(), R.id.closeButton).performClick();
        idleUntil(() -> true);
        // After closeButton on the entry popup, the number popup's contentLayout is visible again.
        assertEquals(View.VISIBLE, byId(numberPop, R.id.contentLayout).getVisibility());
    }

    @Test
    public void arrayRowsKeepTheirValuesWhenScrolledOutOfView() throws Exception {
        DeviceEndpoints.bind(cloud, "u1", "pkA", "dk1", "Strip A");
        DeviceEndpoints.bind(cloud, "u1", "pkA", "dk2", "Strip B");
        // An ARRAY of 40 INT elements, each 0 to 99. The array popup has one edit row per element,
        // more than fit in the list, so scrolling recycles row views.
        DeviceEndpoints.product(cloud, "pkA", JsonParser.parseString("[{\"code\":\"levels\",\"name\":\"Levels\",\"dataType\":\"ARRAY\","
                + "\"subType\":\"RW\",\"specs\":[{\"size\":\"40\",\"dataType\":\"INT\",\"min\":\"0\",\"max\":\"99\"}]}]").getAsJsonArray());
        View arrayPop = numberPop(open("pkA", 1), 0);
        RecyclerView rows = byId(arrayPop, R.id.recyclerView);
        ((EditText) byId(rows.findViewHolderForAdapterPosition(0).itemView, R.id.edit_content)).setText("7");
        // Scrolling to the far end and back recycles the holders, so the typed values must be kept
        // by adapter position, not by the views.
        rows.scrollToPosition(39);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(39) != null);
        ((EditText) byId(rows.findViewHolderForAdapterPosition(39).itemView, R.id.edit_content)).setText("9");
        rows.scrollToPosition(0);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        byId(arrayPop, R.id.tv_submit).performClick();
        // The stored array holds only the filled elements, 7 and then 9, in position order, as
        // strings. The 38 empty rows add nothing to it.
        idleUntil(() -> "[\"7\",\"9\"]".equals(property("pkA", "dk1", "levels")));
    }
}
