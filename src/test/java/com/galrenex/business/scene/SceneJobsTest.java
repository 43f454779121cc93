package com.galrenex.business.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galrenex.business.scene.Screens.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.home.page.ui.SceneDeviceListActivity;
import com.galrenex.business.scene.ui.CreateSceneActivity;
import com.galrenex.business.scene.ui.SceneLogActivity;
import com.galrenex.business.scene.ui.SceneLogDetailActivity;
import com.galrenex.sdk.scene.bean.QuecMetaDataModel;
import com.galrenex.sdk.scene.bean.QuecSceneActionModel;
import com.galrenex.sdk.scene.bean.QuecSceneInfoModel;
import com.galrenex.sdk.scene.bean.QuecSceneModel;
import execute.ExecuteManager;
import repository.SceneRepository;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;
import cloud.MeCloud;
import router.FragmentRouter;

@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
        // Gives the user the devices "Hall lamp" and "Desk lamp" of pk-lamp, plus a Power property
        // with On and Off values. These are the names pickDevices and setPowerOn look for.
        bindTwoLamps(cloud);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void sceneWithTwoDeviceActionsIsCreatedListedRunLoggedEditedAndDeleted() {
        // Built without intent extras, so the editor opens empty; the edit step later passes the
        // card's intent instead.
        CreateSceneActivity editor = Robolectric.buildActivity(CreateSceneActivity.class).setup().get();
        // saving needs a name, then an action on every device
        tap(editor.findViewById(R.id.saveButton));
        // With no name set yet, the save is refused with a toast of the name placeholder text.
        assertEquals(editor.getString(R.string.quec_scene_name_edit_placehold), CloudTestSupport.toastText());
        setName(editor, "Evening");
        tap(editor.findViewById(R.id.addDeviceLayout));
        // pickDevices answers the picker the editor opened: it ticks the picker's first two rows
        // and returns the 200 result code the picker produced.
        pickDevices(editor, 2);
        RecyclerView devices = editor.findViewById(R.id.deviceRecyclerView);
        // setPowerOn reaches rows through getChildAt, so both rows must be bound first.
        CloudTestSupport.idleUntil(() -> devices.getChildCount() == 2);
        tap(editor.findViewById(R.id.saveButton));
        // With devices but no actions, the save is refused by a dialog, and the still-empty scenes
        // table shows nothing reached the cloud.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(findText(refused.getWindow().getDecorView(), editor.getString(R.string.quec_scene_device_attr_message)));
        refused.dismiss();
        assertTrue(cloud.cloud.table("scenes").isEmpty());

        for (int i = 0; i < 2; i++) setPowerOn(editor, devices, i);
        tap(editor.findViewById(R.id.saveButton));
        // The editor finishing marks the save as done, and the success toast is read after that.
        CloudTestSupport.idleUntil(editor::isFinishing);
        assertEquals(editor.getString(R.string.quec_scene_add_success), CloudTestSupport.toastText());
        // The table was empty before this save, so its first value is this scene.
        JsonObject saved = cloud.cloud.table("scenes").values().iterator().next().getAsJsonObject("sceneInfo");
        assertEquals("Evening", saved.get("name").getAsString());
        // One metadata entry per picked device: two lamps give 2.
        assertEquals(2, saved.getAsJsonArray("metaDataList").size());

        // the intelligence tab, as the main screen makes it, lists the scene on its first page
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the fragment is added, so the fragment's views inflate under an
        // AppCompat theme.
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentRouter.getInstance().createFragment(host, "QUEC_SCENEINTELLIGENCE_FRAGMENT", null))
                .commitNow();
        // The tab loads its list from the cloud, so the test waits for the scene name to be shown.
        CloudTestSupport.idleUntil(() -> findText(host.getWindow().getDecorView(), "Evening") != null);

        // no run yet: the log shows its empty text, without the list's "add scene"
        View noLog = Robolectric.buildActivity(SceneLogActivity.class).setup().get().getWindow().getDecorView();
        // A separate log screen is built before any run, and its empty text is awaited while the
        // log loads.
        CloudTestSupport.idleUntil(() -> findText(noLog, host.getString(R.string.quec_auto_log_empty)) != null);
        assertNull(findText(noLog, host.getString(R.string.quec_scene_add)));
        // its title bar reads its title and offers the way back
        androidx.appcompat.widget.Toolbar bar = noLog.findViewById(R.id.toolbar);
        assertEquals(host.getString(R.string.quec_scene_log_title), String.valueOf(bar.getTitle()));
        assertNotNull(bar.getNavigationIcon());

        // a tap on the card runs the scene; the run is logged
        View card = findById(host.getWindow().getDecorView(), R.id.cardView);
        // The card is found by id inside the tab, and one new entry in sceneLogs proves the tap
        // ran the scene.
        tap(card);
        CloudTestSupport.idleUntil(() -> cloud.cloud.table("sceneLogs").size() == 1);
        // The success toast is polled separately from the log entry.
        CloudTestSupport.idleUntil(() -> host.getString(R.string.quec_scene_execute_success).equals(CloudTestSupport.toastText()));

        SceneLogActivity log = Robolectric.buildActivity(SceneLogActivity.class).setup().get();
        CloudTestSupport.idleUntil(() -> findText(log.getWindow().getDecorView(), "Evening") != null);
        // the run's detail, as a message of the message centre opens it
        ExecuteManager.getService().openExecute(host, cloud.cloud.table("sceneLogs").keySet().iterator().next());
        SceneLogDetailActivity detail = Robolectric.buildActivity(SceneLogDetailActivity.class, nextStarted(host, SceneLogDetailActivity.class)).setup().get();
        CloudTestSupport.idleUntil(() -> findText(detail.getWindow().getDecorView(), "Evening") != null);
        // "Hall lamp" is dk-1's name, so the detail shows the run's devices and not only the scene
        // name.
        assertNotNull(findText(detail.getWindow().getDecorView(), "Hall lamp"));

        // edit: the card's edit icon opens the editor on the saved scene
        tap(findById(host.getWindow().getDecorView(), R.id.ivEdit));
        // The edit intent is kept because it opens the delete screen later.
        Intent edit = nextStarted(host, CreateSceneActivity.class);
        CreateSceneActivity editing = Robolectric.buildActivity(CreateSceneActivity.class, edit).setup().get();
        // The editor fills sceneNameText from the saved scene, so renaming waits until "Evening"
        // appears.
        CloudTestSupport.idleUntil(() -> "Evening".equals(((TextView) editing.findViewById(R.id.sceneNameText)).getText().toString()));
        setName(editing, "Night");
        tap(editing.findViewById(R.id.saveButton));
        CloudTestSupport.idleUntil(editing::isFinishing);
        // The first scene in the table now carries the new name.
        assertEquals("Night", cloud.cloud.table("scenes").values().iterator().next().getAsJsonObject("sceneInfo").get("name").getAsString());
        // The tab refreshes and shows the new name.
        CloudTestSupport.idleUntil(() -> findText(host.getWindow().getDecorView(), "Night") != null);

        // delete, after the confirmation
        CreateSceneActivity deleting = Robolectric.buildActivity(CreateSceneActivity.class, edit).setup().get();
        CloudTestSupport.idleUntil(() -> "Night".equals(((TextView) deleting.findViewById(R.id.sceneNameText)).getText().toString()));
        tap(deleting.findViewById(R.id.deleteButton));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation offers Cancel, and the delete is confirmed through its
        // quec_group_delete text.
        assertNotNull(findText(confirm.getWindow().getDecorView(), "Cancel"));
        tap(findText(confirm.getWindow().getDecorView(), deleting.getString(R.string.quec_group_delete)));
        CloudTestSupport.idleUntil(deleting::isFinishing);
        // Once the editor finishes, the scenes table must be empty.
        assertTrue(cloud.cloud.table("scenes").isEmpty());
        // the list keeps no card of it over its empty view
        CloudTestSupport.idleUntil(() -> findText(host.getWindow().getDecorView(), "Night") == null);
        // With no scenes left, the tab shows its no-data tip in place of a card.
        assertNotNull(findText(host.getWindow().getDecorView(), host.getString(R.string.quec_scene_add_nodata_tip)));
    }

    @Test
    public void aNumberActionReadsBackAsTheNumberItWasSaved() {
        // The scene is built as a model, bypassing the screens: one INT action "Brightness" with
        // value 40 on device dk-1.
        QuecSceneActionModel brightness = new QuecSceneActionModel();
        brightness.setName("Brightness");
        brightness.setDataType("INT");
        brightness.setValue(40);
        QuecMetaDataModel device = new QuecMetaDataModel();
        device.setProductKey("pk-lamp");
        device.setDeviceKey("dk-1");
        device.setActionList(java.util.Collections.singletonList(brightness));
        QuecSceneInfoModel info = new QuecSceneInfoModel();
        info.setName("Evening");
        info.setMetaDataList(java.util.Collections.singletonList(device));
        QuecSceneModel scene = new QuecSceneModel();
        scene.setSceneInfo(info);
        List<QuecSceneModel> loaded = new ArrayList<>();
        // loadScene runs inside createScene's callback with the id that create returned, so the
        // load cannot start before the create is done.
        SceneRepository.INSTANCE.createScene(scene, created ->
                SceneRepository.INSTANCE.loadScene(created.getData(), result -> loaded.add(result.getData())));
        // The load callback adds the scene to loaded, and the test waits for that one entry.
        CloudTestSupport.idleUntil(() -> !loaded.isEmpty());
        List<QuecSceneActionModel> actions = loaded.get(0).getSceneInfo().getMetaDataList().get(0).getActionList();
        // The loaded value must compare equal to the int 40 that was saved.
        assertEquals(40, actions.get(0).getValue());
        // joinActionNames puts the action's name and value together, giving "Brightness 40".
        assertEquals("Brightness 40", util.SceneListUtil.joinActionNames(actions));
    }

    private static void setName(CreateSceneActivity editor, String name) {
        // opened records the windows before the tap, so the name popup is the new window it waits
        // for. The popup's fields are then found by resource name.
        View popup = opened(() -> tap(editor.findViewById(R.id.nameLayout)));
        ((EditText) named(popup, "edit_content")).setText(name);
        tap(named(popup, "tv_confirm"));
        // The editor shows the name after the popup's confirm, so the test waits for it in
        // sceneNameText.
        CloudTestSupport.idleUntil(() -> name.equals(((TextView) editor.findViewById(R.id.sceneNameText)).getText().toString()));
    }

    /** Opens the action dialog of device row [row] and sets its power property to On. */
    private static void setPowerOn(CreateSceneActivity editor, RecyclerView devices, int row) {
        // The row may be wrapped by a swipe menu, so clickable finds the view that takes its taps.
        tap(clickable(devices.getChildAt(row)));
        // The newest window showing "Power" is this device's action dialog.
        View dialog = windowWith("Power");
        // llAction opens a value popup, and its "On" entry is awaited before it is tapped.
        View pop = opened(() -> tap(findById(dialog, R.id.llAction)));
        CloudTestSupport.idleUntil(() -> findText(pop, "On") != null);
        tap(findText(pop, "On"));
        tap(findById(pop, R.id.confirmButton));
        // The dialog shows the chosen "On" before its own confirm is pressed.
        CloudTestSupport.idleUntil(() -> findText(dialog, "On") != null);
        tap(findById(dialog, R.id.tvConfirm));
        // The row's summary "Power On" shows the action is set on that device.
        CloudTestSupport.idleUntil(() -> findText(devices.getChildAt(row), "Power On") != null);
    }

}
