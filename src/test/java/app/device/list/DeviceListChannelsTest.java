package app.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.list.ui.DeviceListFragment;
import com.galrenex.business.device.list.viewmodel.DeviceListViewModel;
import com.galrenex.business.quecMain.ui.MainActivity;
import com.galrenex.sdk.iot.channel.kit.chanel.WsChannelManagerTest;
import com.galrenex.start.StandIns;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.main.MainTabUtil;
import app.session.ServerConfig;
import cloud.DeviceEndpoints;
import cloud.MeCloud;
import standin.LanDevice;
import standin.MqttDevice;
import storage.KeyValueStore;

/**
 * The device list's channels from the main screen (QuecDeviceListManager as the list calls it): a
 * device's quick switch reaches the LAN Wi-Fi device stand-in, or the device on mosquitto (MqttDevice),
 * and the ack and the device's report come back to the list; an unanswered write ends the wait
 * after the channel manager's 60 s; the cloud's unbind push reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListChannelsTest {
    private MeCloud cloud;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBroker() throws Exception {
        WsChannelManagerTest.startBroker();
        System.setProperty("cloud.mqttUrl", "tcp://127.0.0.1:" + WsChannelManagerTest.port);
    }

    @AfterClass
    public static void stopBroker() {
        System.clearProperty("cloud.mqttUrl");
        WsChannelManagerTest.stopBroker();
    }

    @Before
    public void setUp() throws Exception {
        KeyValueStore.getInstance().clear();
        cloud = new MeCloud();
        KeyValueStore.getInstance().put("isLogin", true);
        KeyValueStore.getInstance().put("uid", cloud.uid);
        MainTabUtil.getInstance().release();
        ServerConfig.southWsUrl = "tcp://127.0.0.1:" + WsChannelManagerTest.port;
        StandIns.onWifi("HomeNet");
    }

    @After
    public void tearDown() {
        // closing the main screen releases the list's channels (DeviceListApi.destroy)
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        cloud.stop();
    }

    /** A device of the user with the given channels and a quick switch (BOOL id 1, off). */
    private void bind(String pk, String dk, int capabilities) {
        JsonObject device = DeviceEndpoints.bind(cloud.cloud, cloud.uid, pk, dk, "Lamp");
        device.addProperty("capabilitiesBitmask", capabilities);
        device.add("quickOperationSettings", JsonParser.parseString("{\"quickSwitch\":[{\"id\":1,\"code\":\"power\","
                + "\"dataType\":\"BOOL\",\"value\":false,\"specs\":[{\"value\":\"true\",\"dataType\":\"BOOL\"},"
                + "{\"value\":\"false\",\"dataType\":\"BOOL\"}]}]}"));
    }

    /** The program's start past login: the main screen, its home tab holding the device list. */
    private RecyclerView openList() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MeCloud.idleUntil(() -> listFragment(controller.get().getSupportFragmentManager()) != null);
        RecyclerView list = listFragment(controller.get().getSupportFragmentManager()).requireView().findViewById(R.id.recyclerView);
        MeCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return list;
    }

    private static DeviceListFragment listFragment(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DeviceListFragment && f.getView() != null) {
                return (DeviceListFragment) f;
            }
            DeviceListFragment child = f.isAdded() ? listFragment(f.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static DeviceModel row(RecyclerView list) {
        RecyclerView.Adapter<?> rows = ((com.yanzhenjie.recyclerview.SwipeRecyclerView) list).getOriginAdapter();
        return (DeviceModel) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows).getData().get(0);
    }

    private static View quickSwitch(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_quick_open);
    }

    private static boolean switchShowsOn(RecyclerView list) {
        ImageView view = (ImageView) quickSwitch(list);
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.quec_device_list_quick_open_on;
    }

    /** The list's wait for a write's answer (its view model's loading state). */
    private boolean sending() {
        DeviceListFragment fragment = listFragment(controller.get().getSupportFragmentManager());
        return Boolean.TRUE.equals(new ViewModelProvider(fragment).get(DeviceListViewModel.class).getLoadingLiveData().getValue());
    }

    private String successText() {
        return controller.get().getString(R.string.quec_key_setting_success);
    }

    @Test
    public void lanSwitchReachesTheDeviceItsReportTurnsTheRowOnAndSilenceEndsTheWaitAfterAMinute() throws Exception {
        LanDevice device = StandIns.lanDevice("pkLanU", "dkLanU", "127.0.0.5");
        try {
            bind("pkLanU", "dkLanU", 2);
            RecyclerView list = openList();
            // the channel found the device on the LAN and the list marked the row online
            MeCloud.idleUntil(() -> row(list).getOnlineChannelState() != 0);
            assertFalse(switchShowsOn(list));

            quickSwitch(list).performClick();
            MeCloud.idleUntil(() -> device.value(1) != null && successText().equals(ShadowToast.getTextOfLatestToast())
                    && switchShowsOn(list));
            assertEquals(true, device.value(1).getData());
            assertFalse(sending());

            device.setSilent(true);
            ShadowToast.reset();
            int asked = device.received.size();
            quickSwitch(list).performClick();
            MeCloud.idleUntil(() -> device.received.size() > asked && sending());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
            assertTrue(sending());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            MeCloud.idleUntil(() -> !sending());
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            assertTrue(switchShowsOn(list));
        } finally {
            device.stop();
        }
    }

    @Test
    public void mqttSwitchReachesTheDeviceItsAckAndReportComeBackAndAnUnbindPushReloadsTheList() throws Exception {
        // a product key of five characters: the device is known by its client id in the topic
        bind("pkMq1", "dkMq", 1);
        DeviceEndpoints.product(cloud.cloud, "pkMq1", JsonParser.parseString("[{\"id\":1,\"code\":\"power\",\"dataType\":\"BOOL\","
                + "\"subType\":\"RW\",\"specs\":[{\"value\":\"true\"},{\"value\":\"false\"}]}]").getAsJsonArray());
        MqttDevice.online("device pkMq1_dkMq", "pkMq1", "dkMq");
        MqttClient cloudSide = new MqttClient(System.getProperty("cloud.mqttUrl"), "cloud", new MemoryPersistence());
        cloudSide.connect();
        try {
            RecyclerView list = openList();
            MeCloud.idleUntil(() -> row(list).getOnlineChannelState() != 0);
            quickSwitch(list).performClick();
            // the device's ack ends the wait, its report turns the row on
            MeCloud.idleUntil(() -> successText().equals(ShadowToast.getTextOfLatestToast()) && !sending() && switchShowsOn(list));

            // the cloud tells the user's topic that the device was unbound: the list loads again without it
            cloud.cloud.table("devices").remove(cloud.uid + "/pkMq1/dkMq");
            cloudSide.publish("q/2/u/qu_" + cloud.uid + "/sys_", "{\"type\":\"ENDUSER_USER_BIND\",\"productKey\":\"pkMq1\",\"deviceKey\":\"dkMq\"}"
                    .getBytes(StandardCharsets.UTF_8), 0, false);
            MeCloud.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        } finally {
            cloudSide.disconnect();
            MqttDevice.offline("pkMq1", "dkMq");
        }
    }
}
