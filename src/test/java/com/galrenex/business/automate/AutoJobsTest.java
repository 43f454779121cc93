/*
 * Exercises the automation screens under Robolectric against a MeCloud that has two lamps bound
 * before each test. Each test taps through activities, popups and dialogs with the Screens
 * helpers, waits with CloudTestSupport.idleUntil, and then checks the rows MeCloud holds in its
 * "automations" and "autoLogs" tables. The automation list lives in a fragment hosted by a bare
 * AppCompatActivity, and editors are started by hand from the intents the list fires. PlaceBook is
 * static, so it is cleared after each test along with stopping the cloud.
 */
package com.galrenex.business.automate;

import static com.galrenex.business.scene.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenex.business.automate.editauto.EditAutoActivity;
import com.galrenex.business.automate.effectTime.EffectTimeActivity;
import com.galrenex.business.automate.log.AutoLogActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;
import cloud.MeCloud;
import router.FragmentRouter;
import standin.PlaceBook;

@RunWith(RobolectricTestRunner.class)
public class AutoJobsTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
        bindTwoLamps(cloud);
    }

    @After
    public void tearDown() {
        PlaceBook.clear();
        cloud.stop();
    }

    @Test
    public void timedAutomationOnTwoDevicesIsCreatedListedDisabledTestedEditedAndDeleted() {
        // The host shows the automation list, which later receives the saved automation.
        AppCompatActivity host = automationPage();

        // The create_auto extra opens the editor for a new automation rather than an existing one.
        Intent create = new Intent(host, EditAutoActivity.class).putExtra("create_auto", true);
        EditAutoActivity editor = Robolectric.buildActivity(EditAutoActivity.class, create).setup().get();
        // without a condition and an action there is nothing to save
        assertFalse(editor.findViewById(R.id.tvSave).isEnabled());

        // condition: at a time, on Mondays and Wednesdays
        View kinds = opened(() -> tap(editor.findViewById(R.id.rlBigAddCond)));
        View timer = opened(() -> tap(findText(kinds, editor.getString(R.string.quec_auto_condition_timer))));
        View days = opened(() -> tap(findById(timer, R.id.dayOfWeekButton)));
        // Day labels come from day(), so the taps match whatever short weekday names the default
        // locale gives.
        tap(findText(days, day(Calendar.MONDAY)));
        tap(findText(days, day(Calendar.WEDNESDAY)));
        tap(findById(days, R.id.confirmButton));
        tap(findById(timer, R.id.confirmButton));

        // actions: power on, on both lamps
        View actions = opened(() -> tap(editor.findViewById(R.id.rlAddAction)));
        tap(findText(actions, editor.getString(R.string.quec_auto_action_device)));
        // Two devices are picked, and two action rows are awaited before each one is set.
        pickDevices(editor, 2);
        androidx.recyclerview.widget.RecyclerView rows = editor.findViewById(R.id.actionRecyclerView);
        CloudTestSupport.idleUntil(() -> rows.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            // For each row, the Power popup is opened, Power is chosen and confirmed, and the
            // popup must be hidden before the next row. Otherwise the next windowWith("Power")
            // could land on the old popup.
            tap(clickable(row));
            View property = windowWith("Power");
            tap(clickable(findText(property, "Power")));
            tap(findById(property, R.id.tvConfirm));
            CloudTestSupport.idleUntil(() -> !property.isShown());
        }
        // Save becomes enabled once the timer condition and both power actions exist.
        CloudTestSupport.idleUntil(() -> editor.findViewById(R.id.tvSave).isEnabled());
        // a new automation is named on saving
        View naming = opened(() -> tap(editor.findViewById(R.id.tvSave)));
        ((android.widget.EditText) named(naming, "edit_content")).setText("Morning");
        tap(named(naming, "tv_confirm"));
        CloudTestSupport.idleUntil(editor::isFinishing);
        assertEquals(editor.getString(R.string.quec_auto_create_succ), CloudTestSupport.toastText());
        // The table holds this single automation, so the first value is the one just saved.
        JsonObject saved = cloud.cloud.table("automations").values().iterator().next();
        JsonObject time = saved.getAsJsonArray("conditions").get(0).getAsJsonObject().getAsJsonObject("time");
        // Monday and Wednesday are stored as "1,3".
        assertEquals("1,3", time.get("dayOfWeek").getAsString());
        assertEquals(2, saved.getAsJsonArray("actions").size());
        String name = "Morning";
        assertEquals(name, saved.get("name").getAsString());

        // listed; the switch disables it
        View page = host.getWindow().getDecorView();
        CloudTestSupport.idleUntil(() -> findText(page, name) != null);
        tap(findById(page, R.id.switchButton));
        // Turning the switch off is awaited on the stored row's status field, not on the view.
        CloudTestSupport.idleUntil(() -> !saved.get("status").getAsBoolean());

        // opened from the list: a test run, a new name, then deleted
        EditAutoActivity editing = open(host, name);
        CloudTestSupport.idleUntil(() -> editing.findViewById(R.id.tvTest).isEnabled());
        tap(editing.findViewById(R.id.tvTest));
        CloudTestSupport.idleUntil(() -> editing.getString(R.string.quec_exe_succ).equals(CloudTestSupport.toastText()));
        // A test run adds exactly one row to autoLogs, and the log screen lists it with the text
        // "test".
        assertEquals(1, cloud.cloud.table("autoLogs").size());
        AutoLogActivity log = Robolectric.buildActivity(AutoLogActivity.class).setup().get();
        CloudTestSupport.idleUntil(() -> findText(log.getWindow().getDecorView(), "test") != null);

        // Renaming goes through the popup from the top name, and it is saved with the editor's
        // save button.
        View namePopup = opened(() -> tap(editing.findViewById(R.id.tvNameTop)));
        ((android.widget.EditText) named(namePopup, "edit_content")).setText("Wake up");
        tap(named(namePopup, "tv_confirm"));
        tap(editing.findViewById(R.id.tvSave));
        CloudTestSupport.idleUntil(editing::isFinishing);
        assertEquals("Wake up", cloud.cloud.table("automations").values().iterator().next().get("name").getAsString());

        CloudTestSupport.idleUntil(() -> findText(page, "Wake up") != null);
        EditAutoActivity deleting = open(host, "Wake up");
        CloudTestSupport.idleUntil(() -> deleting.findViewById(R.id.tvDelete).isShown());
        tap(deleting.findViewById(R.id.tvDelete));
        // Delete first asks for confirmation in a dialog, and the deletion happens only after its
        // delete text is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(findText(confirm.getWindow().getDecorView(), deleting.getString(R.string.quec_delete)));
        CloudTestSupport.idleUntil(deleting::isFinishing);
        assertTrue(cloud.cloud.table("automations").isEmpty());
        // the list keeps no row of it over its empty view
        CloudTestSupport.idleUntil(() -> findText(page, "Wake up") == null);
        assertNotNull(findText(page, host.getString(R.string.quec_automate_non_create)));
    }

    @Test
    public void automationIsDeletedFromItsListsSwipeMenuAndTheListShowsOnlyItsEmptyView() {
        addAutomation(cloud, "Night light");
        AppCompatActivity host = automationPage();
        View page = host.getWindow().getDecorView();
        CloudTestSupport.idleUntil(() -> findText(page, "Night light") != null);
        // The delete text belongs to the row's swipe menu, so no editor is opened.
        tap(clickable(findText(page, host.getString(R.string.quec_auto_delete))));
        CloudTestSupport.idleUntil(() -> cloud.cloud.table("automations").isEmpty());
        CloudTestSupport.idleUntil(() -> findText(page, "Night light") == null);
        assertNotNull(findText(page, host.getString(R.string.quec_automate_non_create)));
    }

    @Test
    public void effectiveTimeOfASpanAWeekdayAndAPlaceIsSavedAndShownWhenReopened() {
        // The place has latitude 30.25 and longitude 120.15, so that it can be found in the place
        // search.
        PlaceBook.add(new PlaceBook.Place("p1", "West Lake Cafe", "1 Lake Rd", "Hangzhou", "Xihu", 30.25, 120.15));
        addAutomation(cloud, "Night light");
        AppCompatActivity host = automationPage();
        CloudTestSupport.idleUntil(() -> findText(host.getWindow().getDecorView(), "Night light") != null);
        EditAutoActivity editor = open(host, "Night light");
        CloudTestSupport.idleUntil(() -> editor.findViewById(R.id.llValidTimeTop).isShown());
        ShadowActivity.IntentForResult started = effectTime(editor);
        EffectTimeActivity screen = Robolectric.buildActivity(EffectTimeActivity.class, started.intent).setup().get();
        // A span from 08:00 to 08:30 is chosen first so that saving is refused.
        pickTime(screen, R.id.llStartTime, 8, 0);
        pickTime(screen, R.id.llEndTime, 8, 30);
        // the automation's timer at 09:00 would fall outside
        tap(screen.findViewById(R.id.tvSave));
        CloudTestSupport.idleUntil(() -> screen.getString(R.string.quec_automate_effective_time_select_fail_tip).equals(CloudTestSupport.toastText()));
        pickTime(screen, R.id.llEndTime, 20, 0);
        // The repeat dialog is confirmed without changes, and the later assertions show it keeps
        // Monday.
        tap(screen.findViewById(R.id.llRepeat));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        tap(screen.findViewById(R.id.llLocation));
        Dialog places = ShadowDialog.getLatestDialog();
        ((EditText) places.findViewById(R.id.editName)).setText("cafe");
        CloudTestSupport.idleUntil(() -> findText(places.getWindow().getDecorView(), "West Lake Cafe") != null);
        tap(clickable(findText(places.getWindow().getDecorView(), "West Lake Cafe")));
        tap(places.findViewById(R.id.tv_sure));
        // The location row shows the place's city, not its name.
        assertEquals("Hangzhou", text(screen, R.id.tvLocation));
        tap(screen.findViewById(R.id.tvSave));
        // The effective-time screen was built separately, so its result code and intent are handed
        // back to the editor by hand.
        shadowOf(editor).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The summary joins the span and the short weekday name, for example "08:00-20:00 Mon".
        String shown = "08:00-20:00 " + day(Calendar.MONDAY);
        CloudTestSupport.idleUntil(() -> shown.equals(text(editor, R.id.tvValidTimeTop)));
        tap(editor.findViewById(R.id.tvSave));
        CloudTestSupport.idleUntil(editor::isFinishing);
        // The saved automation is keyed "1" in the table.
        JsonObject saved = cloud.cloud.table("automations").get("1").getAsJsonObject("precondition");
        assertEquals("1", saved.get("dayOfWeek").getAsString());
        // The location is stored as longitude then latitude: "120.15,30.25".
        assertEquals("120.15,30.25", saved.get("location").getAsString());

        // Reopening reloads the precondition, so the editor summary and the effective-time
        // screen's location and start time match what was saved.
        EditAutoActivity reopened = open(host, "Night light");
        CloudTestSupport.idleUntil(() -> shown.equals(text(reopened, R.id.tvValidTimeTop)));
        EffectTimeActivity again = Robolectric.buildActivity(EffectTimeActivity.class, effectTime(reopened).intent).setup().get();
        CloudTestSupport.idleUntil(() -> "Hangzhou".equals(text(again, R.id.tvLocation)));
        assertEquals("08:00", text(again, R.id.tvStartTime));
    }

    @Test
    public void aNumberIsComparedInAConditionAndSetWithoutAComparisonInAnAction() {
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk-dim", "dk-3", "Dimmer");
        // The dimmer's model has a single INT property, brightness, ranging from 0 to 100 with the
        // unit "%".
        DeviceEndpoints.product(cloud.cloud, "pk-dim", JsonParser.parseString("[{\"id\":2,\"code\":\"brightness\",\"name\":\"Brightness\","
                + "\"dataType\":\"INT\",\"subType\":\"RW\",\"specs\":[{\"min\":\"0\",\"max\":\"100\",\"step\":\"1\",\"unit\":\"%\"}]}]").getAsJsonArray());
        EditAutoActivity editor = Robolectric.buildActivity(EditAutoActivity.class, new Intent().putExtra("create_auto", true)).setup().get();
        View condition = brightness(editor, R.id.rlBigAddCond, R.string.quec_auto_condition_device, R.id.conditionRecyclerView);
        // A condition compares the value, so its summary reads "When Brightness equals 0% ", with
        // a trailing space.
        assertEquals("When Brightness equals 0% ", ((TextView) named(condition, "summaryText")).getText().toString());
        tap(named(condition, "confirmButton"));
        tap(findById(windowWith("Brightness equals 0%"), R.id.tvConfirm));

        View action = brightness(editor, R.id.rlAddAction, R.string.quec_auto_action_device, R.id.actionRecyclerView);
        // The action popup offers no "=" comparison, and its confirmed window reads "Brightness
        // 0%".
        assertNull(findText(action, "="));
        tap(named(action, "confirmButton"));
        assertNotNull(windowWith("Brightness 0%"));
    }

    /** Adds the devices as conditions or actions and taps the dimmer's Brightness: the number popup. */
    private static View brightness(EditAutoActivity editor, int add, int kind, int rows) {
        View kinds = opened(() -> tap(editor.findViewById(add)));
        tap(findText(kinds, editor.getString(kind)));
        // Three devices are picked here: the two lamps from setUp and the dimmer.
        pickDevices(editor, 3);
        View list = editor.findViewById(rows);
        CloudTestSupport.idleUntil(() -> findText(list, "Dimmer") != null);
        // The property popup is awaited by the text "Brightness" before that property is tapped.
        View property = opened(() -> tap(clickable(findText(list, "Dimmer"))), "Brightness");
        return opened(() -> tap(clickable(findText(property, "Brightness"))));
    }

    /**
     * A bare AppCompatActivity is given an AppCompat theme and the router's automation list
     * fragment. commitNow makes the list's views exist when the method returns.
     */
    private static AppCompatActivity automationPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentRouter.getInstance().createFragment(host, "QUEC_AUTOAUTO_MAIN_FRAGMENT", null))
                .commitNow();
        return host;
    }

    /** Taps the editor's effective time: the screen it opens for its result. */
    private static ShadowActivity.IntentForResult effectTime(EditAutoActivity editor) {
        tap(editor.findViewById(R.id.llValidTimeTop));
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        CloudTestSupport.idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
            if (next != null && EffectTimeActivity.class.getName().equals(next.intent.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the row and sets that time in the time picker it opens. */
    private static void pickTime(Activity screen, int row, int hour, int minute) {
        tap(screen.findViewById(row));
        // The latest dialog is taken to be the picker that the row tap opened, so the cast fails
        // if another dialog appeared last.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the automation in the list and starts the editor it opens. */
    private static EditAutoActivity open(AppCompatActivity host, String name) {
        // The tapped row's editor intent is taken from the host and built by hand, since
        // Robolectric does not start it.
        tap(clickable(findText(host.getWindow().getDecorView(), name)));
        return Robolectric.buildActivity(EditAutoActivity.class, nextStarted(host, EditAutoActivity.class)).setup().get();
    }

    private static String day(int calendarDay) {
        // getShortWeekdays is indexed by the Calendar day constants, so Calendar.MONDAY, which is
        // 2, picks Monday's short name. Index 0 is empty.
        return new DateFormatSymbols(Locale.getDefault()).getShortWeekdays()[calendarDay];
    }
}
