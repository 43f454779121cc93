package com.galrenex.business.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.device.list.ui.DeviceManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cloud.DeviceEndpoints;
import cloud.MeCloud;
import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceListTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
        KeyValueStore.getInstance().put("isLogin", true);
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk1", "Lamp");
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk2", "Plug");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static String nameAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_device_name)).getText().toString();
    }

    @Test
    public void listsTheDevicesBoundInTheCloud() {
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MeCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Lamp", nameAt(list, 0));
        assertEquals("Plug", nameAt(list, 1));
        // the title bar's back arrow closes the screen
        activity.findViewById(com.galrenex.basic.ui.R.id.leftIcon).performClick();
        assertTrue(activity.isFinishing());
    }

    private static RecyclerView openList(DeviceManagerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MeCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // A tap counts as a double tap within half a second of the last one (of an earlier test).
        try {
            java.lang.reflect.Field last = com.galrenex.basic.common.utils.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return list;
    }

    /** The content of a popup the list keeps in a field. */
    private static android.view.View popup(DeviceManagerActivity activity, String field) {
        try {
            Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            java.lang.reflect.Field f = fragment.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return ((razerdp.basepopup.BasePopupWindow) f.get(fragment)).getContentView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void renameThroughTheSelectMenu() {
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = openList(activity);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        popup(activity, "devicePopMenu").findViewById(R.id.renameLayout).performClick();
        android.view.View rename = popup(activity, "editTextPopup");
        ((android.widget.EditText) rename.findViewById(R.id.edit_content)).setText("Socket");
        rename.findViewById(R.id.tv_confirm).performClick();
        MeCloud.idleUntil(() -> "Socket".equals(cloud.cloud.table("devices").get(cloud.uid + "/pk1/dk2").get("deviceName").getAsString())
                && "Socket".equals(nameAt(list, 1)));
    }

    @Test
    public void deleteThroughTheSelectMenu() {
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = openList(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        popup(activity, "devicePopMenu").findViewById(R.id.deleteLayout).performClick();
        popup(activity, "unbindTypePopup").findViewById(R.id.tvUnbind).performClick();
        popup(activity, "deletePopupWindow").findViewById(R.id.confirmView).performClick();
        MeCloud.idleUntil(() -> cloud.cloud.table("devices").size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("Plug", nameAt(list, 0));
    }

    @Test
    public void searchScreenByItsRouteFindsADeviceByName() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        router.FragmentRouter.getInstance().navigate(app, "quec_device_list_activity_search", null);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        com.galrenex.business.device.list.ui.DeviceListSearchActivity activity = Robolectric
                .buildActivity(com.galrenex.business.device.list.ui.DeviceListSearchActivity.class, intent).setup().get();
        android.widget.EditText edit = activity.findViewById(R.id.searchEdit);
        edit.setText("Plu");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MeCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Plug", nameAt(list, 0));
    }
}
