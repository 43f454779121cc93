/*
 * Robolectric tests of the device list in its hosts: DeviceManagerActivity, the search screen, the
 * home tab in family mode and the main screen. The looper is PAUSED, so results of taps and loads
 * are awaited with MeCloud.idleUntil. setUp clears KeyValueStore, creates a MeCloud, marks the
 * user as logged in and binds Lamp dk1 and Plug dk2 of pk1. tearDown clears the store and
 * DeviceListApi's cache. Popups held in the list fragment's private fields are reached through
 * popup, and rows are read after a forced layout through nameAt.
 */
package com.galrenex.business.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.device.list.ui.DeviceManagerActivity;
import com.galrenex.business.scene.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.callback.DeviceChannelManager;
import com.galrenex.start.StandIns;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;
import cloud.MeCloud;
import cloud.OtaEndpoints;
import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceListTest {
    /**
     * Holds both the cloud with its tables (cloud.cloud) and the signed-in user's id (cloud.uid).
     * Device record keys are built from that id.
     */
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        // The store is cleared before MeCloud is created, so values such as familyModeEnabled left
        // by another test do not reach this one.
        KeyValueStore.getInstance().clear();
        cloud = new MeCloud();
        KeyValueStore.getInstance().put("isLogin", true);
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk1", "Lamp");
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk2", "Plug");
    }

    @After
    public void tearDown() {
        cloud.stop();
        KeyValueStore.getInstance().clear();
        com.galrenex.business.device.list.api.DeviceListApi.getInstance().clearCache();
    }

    /**
     * Lays the list out at 1000 by 2000 before each read, so view holders exist for the positions
     * asked for. A position that was not laid out has no holder, and the read then throws.
     */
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
        // Uses at least 2 rather than exactly 2, so callers that bound more devices can wait for
        // their own count afterwards.
        MeCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // A tap counts as a double tap within half a second of the last one (of an earlier test).
        try {
            // lastClickTime is a static field of ClickUtils, so it is set with a null receiver.
            // Zeroing it makes the next tap count as a first tap.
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
            // The list is a fragment in the activity's frame, and its popups are fields of that
            // fragment, found on its runtime class by name. A field that is still null makes
            // getContentView throw.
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
        // A long press on Plug makes devicePopMenu available. Its rename entry opens
        // editTextPopup.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        popup(activity, "devicePopMenu").findViewById(R.id.renameLayout).performClick();
        android.view.View rename = popup(activity, "editTextPopup");
        ((android.widget.EditText) rename.findViewById(R.id.edit_content)).setText("Socket");
        rename.findViewById(R.id.tv_confirm).performClick();
        // Both must change: the cloud record shows the rename was sent, and the row text shows the
        // list picked it up.
        MeCloud.idleUntil(() -> "Socket".equals(cloud.cloud.table("devices").get(cloud.uid + "/pk1/dk2").get("deviceName").getAsString())
                && "Socket".equals(nameAt(list, 1)));
    }

    @Test
    public void deleteThroughTheSelectMenu() {
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk3", "Radio");
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = openList(activity);
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The long press selects Lamp, and the later plain tap adds Plug to the selection. The
        // delete removes both and leaves Radio alone.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Advancing the system clock a second puts the two taps outside ClickUtils' tap-interval
        // check.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        // Called only for its layout, so row 1 has a holder after the selection redrew the list.
        nameAt(list, 1);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        popup(activity, "devicePopMenu").findViewById(R.id.deleteLayout).performClick();
        // The delete goes through two popups: unbindTypePopup, where tvUnbind is chosen, then
        // deletePopupWindow, where confirmView is tapped.
        popup(activity, "unbindTypePopup").findViewById(R.id.tvUnbind).performClick();
        popup(activity, "deletePopupWindow").findViewById(R.id.confirmView).performClick();
        MeCloud.idleUntil(() -> cloud.cloud.table("devices").size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("Radio", nameAt(list, 0));
    }

    @Test
    public void searchScreenByItsRouteFindsADeviceByNameAndAnEmptySearchKeepsTheList() {
        DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView devices = manager.findViewById(R.id.recyclerView);
        MeCloud.idleUntil(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The search screen is opened through its route from the application context, so its
        // intent is taken from the application shadow.
        router.FragmentRouter.getInstance().navigate(app, "quec_device_list_activity_search", null);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        com.galrenex.business.device.list.ui.DeviceListSearchActivity activity = Robolectric
                .buildActivity(com.galrenex.business.device.list.ui.DeviceListSearchActivity.class, intent).setup().get();
        android.widget.EditText edit = activity.findViewById(R.id.searchEdit);
        android.view.View empty = activity.findViewById(R.id.emptyContainer);
        // Before any search the empty view is hidden.
        org.junit.Assert.assertFalse(empty.isShown());
        edit.setText("Zzz");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Zzz matches no device name, so the empty container appears.
        MeCloud.idleUntil(empty::isShown);
        edit.setText("Plu");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Plu is part of Plug and of no other name, so one row remains and the empty view hides
        // again.
        MeCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Plug", nameAt(list, 0));
        org.junit.Assert.assertFalse(empty.isShown());

        // Clearing the text empties the results without any editor action. The device manager's
        // own list is left as it was, with both devices and Lamp first.
        edit.setText("");
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(2, devices.getAdapter().getItemCount());
        assertEquals("Lamp", nameAt(devices, 0));
    }

    /**
     * The quick-operation settings: a quickSwitch on feature id 1 (BOOL power, true or false) and
     * a common function with id 2 (ENUM mode, 0 Low, 1 High). The LAN devices report received
     * values by these ids, read through value(1) and value(2).
     */
    private static final String QUICK = "{\"quickSwitch\":[{\"id\":1,\"code\":\"power\",\"dataType\":\"BOOL\","
            + "\"specs\":[{\"value\":\"true\",\"dataType\":\"BOOL\"},{\"value\":\"false\",\"dataType\":\"BOOL\"}]}],"
            + "\"commonFunctions\":[{\"id\":2,\"code\":\"mode\",\"name\":\"Mode\",\"dataType\":\"ENUM\",\"subType\":\"RW\","
            + "\"specs\":[{\"value\":0,\"name\":\"Low\"},{\"value\":1,\"name\":\"High\"}]}]}";

    /** The rows of a list shown in a popup, laid out. */
    private static RecyclerView rows(android.view.View popup, int id) {
        // Lays out the popup's list at 1000 by 2000, so holders exist for its positions.
        RecyclerView rows = popup.findViewById(id);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void quickControlReachesTwoLanDevices() throws Exception {
        // A Wi-Fi network and one LAN device per key, each at its own loopback address. The
        // finally block below stops them whatever happens.
        StandIns.onWifi("HomeNet");
        standin.LanDevice lamp = StandIns.lanDevice("pk1", "dk1", "127.0.0.5");
        standin.LanDevice plug = StandIns.lanDevice("pk1", "dk2", "127.0.0.6");
        try {
            for (String dk : new String[]{"dk1", "dk2"}) {
                com.google.gson.JsonObject d = cloud.cloud.table("devices").get(cloud.uid + "/pk1/" + dk);
                // Both cloud records get capabilitiesBitmask 2 and the QUICK settings before the
                // activity is built, so the first load already carries them.
                d.addProperty("capabilitiesBitmask", 2);
                d.add("quickOperationSettings", com.google.gson.JsonParser.parseString(QUICK));
            }
            DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
            RecyclerView list = openList(activity);
            DeviceChannelManager channels = DeviceChannelManager.getInstance();
            // Quick taps wait until DeviceChannelManager reports state 2 for both channels, keyed
            // productKey_deviceKey.
            MeCloud.idleUntil(() -> channels.getOnlineState("pk1_dk1") == 2 && channels.getOnlineState("pk1_dk2") == 2);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_quick_open).performClick();
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_quick_open).performClick();
            // Each tap on ib_quick_open sends the quick switch to its own device. Both record true
            // as their first value under id 1.
            MeCloud.idleUntil(() -> lamp.value(1) != null && plug.value(1) != null);
            assertEquals(true, lamp.value(1).getData());
            assertEquals(true, plug.value(1).getData());

            // the state the lamp reported outlives a reload of the list (a device added elsewhere): the next tap turns it off
            MeCloud.idleUntil(() -> nameAt(list, 0) != null && org.robolectric.Shadows.shadowOf(((android.widget.ImageView) list.findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.ib_quick_open)).getDrawable()).getCreatedFromResId() == R.drawable.quec_device_list_quick_open_on);
            // Renaming dk1 in the cloud and posting AddDeviceEvent makes the list reload. Waiting
            // for Lamp 2 proves the reload finished before the next tap.
            cloud.cloud.table("devices").get(cloud.uid + "/pk1/dk1").addProperty("deviceName", "Lamp 2");
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.galrenex.business.smart.config.api.AddDeviceEvent());
            MeCloud.idleUntil(() -> "Lamp 2".equals(nameAt(list, 0)));
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_quick_open).performClick();
            // After the reload the same tap sends false, so the on state survived it.
            MeCloud.idleUntil(() -> Boolean.FALSE.equals(lamp.value(1).getData()));

            // the quick popup's enum row: choose "High" for the plug
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Ll_quick_container).performClick();
            // Tapping Ll_quick_container opens quickDevicePopup. Its first row is the mode
            // function, and that row's tv_enum_commonly opens quickEnumPopup.
            rows(popup(activity, "quickDevicePopup"), R.id.rvQuick).findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.tv_enum_commonly).performClick();
            android.view.View choose = popup(activity, "quickEnumPopup");
            // Position 1 is High, with value 1. It reaches the plug as the long 1L, and the lamp
            // gets nothing under id 2.
            rows(choose, R.id.rvEnum).findViewHolderForAdapterPosition(1).itemView.performClick();
            choose.findViewById(R.id.confirmView).performClick();
            MeCloud.idleUntil(() -> plug.value(2) != null);
            assertEquals(1L, plug.value(2).getData());
            assertEquals(null, lamp.value(2));
        } finally {
            // Stopping the devices and removing both channels from IotChannelManager, even after a
            // failed assertion, keeps later tests from finding these channels.
            lamp.stop();
            plug.stop();
            com.galrenex.sdk.iot.channel.kit.IotChannelManager.getInstance().removeDeviceChannel("pk1_dk1");
            com.galrenex.sdk.iot.channel.kit.IotChannelManager.getInstance().removeDeviceChannel("pk1_dk2");
        }
    }

    private static final String BOTH = "[{\"productKey\":\"pk1\",\"deviceKey\":\"dk1\"},{\"productKey\":\"pk1\",\"deviceKey\":\"dk2\"}]";

    /** A group device of [members] (a JSON list), as the cloud lists it after the group screens made it. */
    private com.google.gson.JsonObject group(String gdid, String name, String members) {
        com.google.gson.JsonObject g = new com.google.gson.JsonObject();
        g.addProperty("uid", cloud.uid);
        g.addProperty("gdid", gdid);
        g.addProperty("productKey", "group");
        // A group's deviceKey is its gdid and its productKey is the literal group. The share test
        // below reads gdid from the started intent.
        g.addProperty("deviceKey", gdid);
        g.addProperty("deviceName", name);
        g.add("deviceList", com.google.gson.JsonParser.parseString(members));
        // onlineStatus is 1 for a group with members and 0 for an empty one. Callers may overwrite
        // it afterwards, as the offline test does.
        g.addProperty("onlineStatus", g.getAsJsonArray("deviceList").size() > 0 ? 1 : 0);
        cloud.cloud.table("groupDevices").put(gdid, g);
        return g;
    }

    @Test
    public void quickSwitchOfAGroupGoesThroughTheGroupApi() {
        // The group follows the two devices, so it is the third row.
        group("gd1", "Zone", BOTH).add("quickOperationSettings", com.google.gson.JsonParser.parseString(QUICK));
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = openList(activity);
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Zone", nameAt(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ib_quick_open).performClick();
        // The quick switch reaches the members through the group API. The wait is on dk2's power
        // property, then dk1 is checked to hold true as well.
        MeCloud.idleUntil(() -> cloud.cloud.table("devices").get(cloud.uid + "/pk1/dk2").getAsJsonObject("properties").has("power"));
        assertEquals("true", cloud.cloud.table("devices").get(cloud.uid + "/pk1/dk1").getAsJsonObject("properties").get("power").getAsString());
    }

    @Test
    public void shareInTheSelectMenuMakesAShareCodeOfTheSelectedGroup() {
        group("gd1", "Zone", BOTH);
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = openList(activity);
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // A long press on the group row and its share entry start DeviceShareActivity with gdid
        // gd1.
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        popup(activity, "devicePopMenu").findViewById(R.id.shareLayout).performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("gd1", intent.getStringExtra("gdid"));
        com.galrenex.business.device.list.ui.DeviceShareActivity share = Robolectric
                .buildActivity(com.galrenex.business.device.list.ui.DeviceShareActivity.class, intent).setup().get();
        assertEquals("Zone", ((TextView) share.findViewById(R.id.deviceNameText)).getText().toString());
        share.findViewById(R.id.shareButton).performClick();
        TextView code = share.findViewById(R.id.shareCodeText);
        MeCloud.idleUntil(() -> code.getText().length() > 0);
        // For a group the cloud makes a code that starts with share_gd_. The shares table stores
        // it under the code, together with the gdid.
        assertTrue(code.getText().toString().startsWith("share_gd_"));
        assertEquals("gd1", cloud.cloud.table("shares").get(code.getText().toString()).get("gdid").getAsString());
        // its QR code, as the scan screen reads it
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                share.findViewById(R.id.shareCodeImage)).getDrawable()).getBitmap();
        // The QR bitmap's pixels are decoded with ZXing. The text must be sn= followed by the
        // share code and then &v=2.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        try {
            assertEquals("sn=" + code.getText() + "&v=2", new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        } catch (com.google.zxing.ReaderException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void deletingASharedDeviceGivesUpTheShare() {
        // Porch belongs to u0 and reaches this user only through the accepted share_1, so it shows
        // as the third row.
        DeviceEndpoints.bind(cloud.cloud, "u0", "pk1", "dk9", "Porch");
        com.google.gson.JsonObject share = new com.google.gson.JsonObject();
        share.addProperty("uid", "u0");
        share.addProperty("productKey", "pk1");
        share.addProperty("deviceKey", "dk9");
        share.addProperty("shareCode", "share_1");
        share.addProperty("acceptedBy", cloud.uid);
        cloud.cloud.table("shares").put("share_1", share);
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = openList(activity);
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Porch", nameAt(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        popup(activity, "devicePopMenu").findViewById(R.id.deleteLayout).performClick();
        popup(activity, "deletePopupWindow").findViewById(R.id.confirmView).performClick();
        // Deleting a shared device removes the share record only. The last check shows u0's device
        // is still bound.
        MeCloud.idleUntil(() -> cloud.cloud.table("shares").isEmpty() && list.getAdapter().getItemCount() == 2);
        assertTrue(cloud.cloud.table("devices").containsKey("u0/pk1/dk9"));
    }

    @Test
    public void aGuideLinkOpensItsPage() {
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        openList(activity);
        android.view.View link = activity.findViewById(R.id.appHelperLink);
        // The help link is shown only after the list has loaded, so the wait comes before the tap.
        MeCloud.idleUntil(link::isShown);
        link.performClick();
        android.content.Intent page = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, page.getAction());
        // The page's URL is the server's baseUrl, a slash and the quec_business_app_helper string.
        assertEquals(app.session.ServerConfig.baseUrl + "/" + activity.getString(R.string.quec_business_app_helper), page.getDataString());
    }

    /**
     * Family mode with family f1 (rooms: Kitchen) chosen as the main screen chooses it, then the home
     * tab: its device list, once it shows [count] rows.
     */
    private RecyclerView familyHome(int count) {
        // Builds a family with mixed devices. The families row turns family mode on for this user,
        // and family f1 holds room r1 named Kitchen. dk1 is in f1 and r1, dk2 is in f1 without a
        // room, and the new Fan dk3 is in f2, so f1's list has two devices.
        com.google.gson.JsonObject mode = new com.google.gson.JsonObject();
        mode.addProperty("enabled", true);
        cloud.cloud.table("families").put(cloud.uid, mode);
        com.google.gson.JsonObject family = new com.google.gson.JsonObject();
        family.addProperty("uid", cloud.uid);
        family.addProperty("fid", "f1");
        family.addProperty("familyName", "Home");
        family.addProperty("memberRole", 1);
        cloud.cloud.table("familyList").put("f1", family);
        com.google.gson.JsonObject room = new com.google.gson.JsonObject();
        room.addProperty("fid", "f1");
        room.addProperty("frid", "r1");
        room.addProperty("roomName", "Kitchen");
        cloud.cloud.table("rooms").put("r1", room);
        cloud.cloud.table("devices").get(cloud.uid + "/pk1/dk1").addProperty("fid", "f1");
        cloud.cloud.table("devices").get(cloud.uid + "/pk1/dk1").addProperty("frid", "r1");
        cloud.cloud.table("devices").get(cloud.uid + "/pk1/dk2").addProperty("fid", "f1");
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk3", "Fan").addProperty("fid", "f2");
        com.galrenex.basic.common.entity.QuecResult<com.galrenex.basic.common.entity.QuecPageResponse<com.galrenex.app.smart_home_sdk.bean.QuecFamilyItemModel>> families =
                CloudTestSupport.await(cb -> app.family.FamilyService.INSTANCE.getFamilyListByRole("1", 1, 3, cb));
        // The first family the cloud returns, f1, is made the current family before the home
        // fragment is created.
        app.family.FamilyService.INSTANCE.setCurrentFamilyInfo(families.getData().getList().get(0));
        KeyValueStore.getInstance().put("familyModeEnabled", true);

        androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.galrenex.business.home.page.ui.HomeFragment home = new com.galrenex.business.home.page.ui.HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // A one-element array lets the lambda keep the list it finds. The fragment's view may not
        // exist on the first passes, which the null check allows for.
        RecyclerView[] list = new RecyclerView[1];
        MeCloud.idleUntil(() -> (list[0] = home.requireView().findViewById(R.id.recyclerView)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count);
        CloudTestSupport.forgetTaps();
        return list[0];
    }

    /**
     * nameAt is called only for its layout. The status line under the name is then read from the
     * same holder.
     */
    private static String statusAt(RecyclerView list, int position) {
        nameAt(list, position);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_device_status)).getText().toString();
    }

    @Test
    public void familyModeListsTheFamilysDevicesWithTheirRooms() {
        RecyclerView list = familyHome(2);
        assertEquals("Lamp", nameAt(list, 0));
        // Lamp has frid r1, so it shows Kitchen. Plug has a fid but no frid, so it shows the
        // not-joined-room text.
        assertEquals("Kitchen", statusAt(list, 0));
        assertEquals("Plug", nameAt(list, 1));
        assertEquals(list.getContext().getString(R.string.quec_device_not_joined_room), statusAt(list, 1));
    }

    @Test
    public void theFamilyMenusShareOpensTheShareScreenAndItsDeleteUnbindsTheDevice() {
        RecyclerView list = familyHome(2);
        android.app.Activity activity = (android.app.Activity) list.getContext();
        String share = activity.getString(R.string.quec_home_share);
        String delete = activity.getString(R.string.quec_group_delete);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // The family menu's entries are found by their text through Screens and then tapped.
        Screens.tap(Screens.clickable(Screens.findText(Screens.windowWith(share), share)));
        // The share screen receives the long-pressed device's key, dk2, as the extra dk.
        assertEquals("dk2", Screens.nextStarted(activity, com.galrenex.business.device.list.ui.DeviceShareActivity.class).getStringExtra("dk"));

        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Screens.tap(Screens.clickable(Screens.findText(Screens.windowWith(delete), delete)));
        String unbind = activity.getString(R.string.quec_device_unbind);
        Screens.tap(Screens.findText(Screens.windowWith(unbind), unbind));
        // The delete goes through the unbind choice, then the sure button of the last window. dk2
        // is then removed from the cloud and the list drops to one row.
        Screens.tap(Screens.findText(Screens.lastWindow(), activity.getString(R.string.quec_device_sure)));
        MeCloud.idleUntil(() -> !cloud.cloud.table("devices").containsKey(cloud.uid + "/pk1/dk2") && list.getAdapter().getItemCount() == 1);
        assertEquals("Lamp", nameAt(list, 0));
    }

    @Test
    public void anOfflineGroupOpensTheOfflinePopupAndAnEmptyOneTheEmptyGroupDialog() {
        // gd1 with both members and gd2 with none are put in f1, so they add rows 2 and 3 after
        // the two devices. gd1 is then set offline.
        group("gd1", "Zone", BOTH).addProperty("fid", "f1");
        group("gd2", "Zzz", "[]").addProperty("fid", "f1");
        cloud.cloud.table("groupDevices").get("gd1").addProperty("onlineStatus", 0);
        RecyclerView list = familyHome(4);
        android.content.Context context = list.getContext();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Finding the window with the offline tip is the check. The tap history is cleared before
        // the next tap.
        com.galrenex.business.scene.Screens.windowWith(context.getString(R.string.quec_group_offline_tip_1));
        CloudTestSupport.forgetTaps();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The empty group opens a window with the no-devices text instead.
        com.galrenex.business.scene.Screens.windowWith(context.getString(R.string.quec_group_no_devices));
    }

    @Test
    public void theEmptyListsAddPopupLeadsToScanAndManualAdd() {
        // With no devices bound, the list shows addDeviceLayout.
        cloud.cloud.table("devices").clear();
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        android.view.View add = activity.findViewById(R.id.addDeviceLayout);
        MeCloud.idleUntil(() -> add.isShown());
        add.performClick();
        // The first action starts the scan screen, checked by its class name as a string. The
        // second action starts HandConfigActivity.
        popup(activity, "addDevicePopup").findViewById(R.id.firstActionView).performClick();
        assertEquals("com.galrenex.business.scan.code.activity.QuecScanCodeActivity",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CloudTestSupport.forgetTaps();
        add.performClick();
        popup(activity, "addDevicePopup").findViewById(R.id.secondActionView).performClick();
        assertEquals(com.galrenex.business.smart.config.handConfig.ui.HandConfigActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device manager's route with the picker's arguments, as a panel opens it for a result. */
    private DeviceManagerActivity picker(int max, String bound) {
        // The route name is resolved to a class so that the intent can carry the picker's extras:
        // secondItemCode, maxDeviceNum and hasBindDeviceList.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                router.FragmentRouter.getInstance().findClass("quec_device_list_device_manager"));
        intent.putExtra("secondItemCode", "light").putExtra("maxDeviceNum", max).putExtra("hasBindDeviceList", bound);
        return Robolectric.buildActivity(DeviceManagerActivity.class, intent).setup().get();
    }

    @Test
    public void pickerModeReturnsTheSelectedDevicesWithinTheLimit() {
        // With maxDeviceNum 0 and nothing bound, tapping Plug picks it. tvChooseCancel ends the
        // pick with RESULT_OK and a JSON array under selected_device.
        DeviceManagerActivity activity = picker(0, "");
        RecyclerView list = openList(activity);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        popup(activity, "deviceSelectedPopup").findViewById(R.id.tvChooseCancel).performClick();
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        String selected = org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("selected_device");
        assertEquals("dk2", com.google.gson.JsonParser.parseString(selected).getAsJsonArray().get(0).getAsJsonObject().get("deviceKey").getAsString());
        org.junit.Assert.assertTrue(activity.isFinishing());

        // With maxDeviceNum 1 and dk9 already bound, picking one more would make two, over the
        // limit, so the screen stays open.
        DeviceManagerActivity full = picker(1, "[{\"productKey\":\"pk1\",\"deviceKey\":\"dk9\"}]");
        RecyclerView fullList = openList(full);
        fullList.findViewHolderForAdapterPosition(0).itemView.performClick();
        popup(full, "deviceSelectedPopup").findViewById(R.id.tvChooseCancel).performClick();
        org.junit.Assert.assertFalse(full.isFinishing());
    }

    @Test
    public void loadMoreBringsTheNextPage() {
        // Binds 20 more devices of pk2, 22 in all. The first page shows 20 of them.
        for (int i = 10; i < 30; i++) DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk2", "dk" + i, "Sensor " + i);
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = openList(activity);
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        // the pull-up at the end of the list: the refresh layout hands it to its load-more listener
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        try {
            // The load-more listener is read from SmartRefreshLayout's private field and called
            // directly, in place of a pull-up gesture.
            java.lang.reflect.Field listener = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
            listener.setAccessible(true);
            ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 22);
        // After the second page there are 22 rows, and Sensor 29 is last at index 21.
        assertEquals("Sensor 29", nameAt(list, 21));
    }

    @Test
    public void theMainScreensHomeTabListsTheBoundDevices() {
        app.main.MainTabUtil.getInstance().release();
        org.robolectric.android.controller.ActivityController<com.galrenex.business.quecMain.ui.MainActivity> controller =
                Robolectric.buildActivity(com.galrenex.business.quecMain.ui.MainActivity.class).setup();
        RecyclerView[] list = new RecyclerView[1];
        MeCloud.idleUntil(() -> (list[0] = controller.get().findViewById(R.id.recyclerView)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2);
        assertEquals("Lamp", nameAt(list[0], 0));
        assertEquals("Plug", nameAt(list[0], 1));
        org.junit.Assert.assertFalse(controller.get().findViewById(R.id.emptyInclude).isShown());
        org.junit.Assert.assertFalse(controller.get().findViewById(R.id.noDeviceLayout).isShown());
        // The controller is taken through pause, stop and destroy, so the main activity's
        // lifecycle ends inside this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aRowShowsItsDevicesUpgradeWhileItRunsAndTheNormalStateAfter() {
        // upgrades of earlier tests stay in the repository's status cache
        new com.galrenex.business.ota.upgrade.repo.OtaUpgradeRepository("test").clearCache();
        // Gives dk1 of pk1 plan 9 with version 3.2. The upgrade screen shows it as plan 9.
        OtaEndpoints.plan(cloud.cloud, cloud.uid, "pk1", "dk1", 9, "3.2");
        app.main.MainTabUtil.getInstance().release();
        org.robolectric.android.controller.ActivityController<com.galrenex.business.quecMain.ui.MainActivity> controller =
                Robolectric.buildActivity(com.galrenex.business.quecMain.ui.MainActivity.class).setup();
        RecyclerView[] list = new RecyclerView[1];
        MeCloud.idleUntil(() -> (list[0] = controller.get().findViewById(R.id.recyclerView)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2);
        // The row's status before the upgrade, kept for comparison once the upgrade ends.
        String normal = statusAt(list[0], 0);
        // the list asks for the states of its visible devices a second after the page is drawn
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));

        android.content.Intent intent = new android.content.Intent(controller.get(), com.galrenex.business.ota.upgrade.ui.single.SingleUpGradeActivity.class)
                .putExtra("quec_ota_upgrade_product_pk", "pk1")
                .putExtra("quec_ota_upgrade_product_dk", "dk1");
        android.app.Activity single = Robolectric.buildActivity(com.galrenex.business.ota.upgrade.ui.single.SingleUpGradeActivity.class, intent).setup().get();
        MeCloud.idleUntil(() -> "plan 9".contentEquals(((TextView) single.findViewById(com.galrenex.business.ota.upgrade.R.id.tvPlanName)).getText()));
        // The upgrade button asks for confirmation in an AlertDialog. Its positive button starts
        // the upgrade.
        single.findViewById(com.galrenex.business.ota.upgrade.R.id.layoutUpgradeButton).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String upgrading = list[0].getContext().getString(R.string.quec_ota_upgrading);
        // the upgrading text runs its dots while shown
        MeCloud.idleUntil(() -> statusAt(list[0], 0).startsWith(upgrading));
        // The row goes back to its earlier status once the upgrade ends, and the plan's
        // deviceStatus in the cloud is then 2.
        MeCloud.idleUntil(() -> normal.equals(statusAt(list[0], 0)));
        assertEquals(2, cloud.cloud.table("otaPlans").get(cloud.uid + "/pk1/dk1").get("deviceStatus").getAsInt());
        controller.pause().stop().destroy();
    }

    @Test
    public void theVerifyBarShowsTheSheetWithTheBleBoundDevices() {
        // Only Bulb has bleBindState true, so the verify sheet's grid lists one device.
        DeviceEndpoints.bind(cloud.cloud, cloud.uid, "pk1", "dk3", "Bulb").addProperty("bleBindState", true);
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        android.view.View bar = activity.findViewById(R.id.verifyBar);
        MeCloud.idleUntil(() -> bar.isShown());
        CloudTestSupport.forgetTaps();
        bar.performClick();
        // The sheet is a fragment tagged verify. The wait covers both its adding and the creation
        // of its view.
        MeCloud.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("verify") != null
                && activity.getSupportFragmentManager().findFragmentByTag("verify").getView() != null);
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag("verify").getView()
                .findViewById(com.galrenex.business.smart.config.R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aReloadInSelectModeResetsTheSelectedCount() {
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = openList(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // After the long press, one row is selected and the count text shows 1.
        TextView count = popup(activity, "selectedNumberPopup").findViewById(com.galrenex.business.home.page.R.id.selectedCountText);
        String one = count.getText().toString();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.galrenex.business.smart.config.api.AddDeviceEvent());
        MeCloud.idleUntil(() -> !one.equals(count.getText().toString()));
        // The reload from AddDeviceEvent clears the selection. The text differs only in its count,
        // 1 becoming 0.
        assertEquals(one.replace("1", "0"), count.getText().toString());
    }
}
