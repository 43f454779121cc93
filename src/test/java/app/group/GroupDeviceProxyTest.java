package app.group;

import static cloud.CloudTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;


import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.business.group.R;
import com.galrenex.business.group.ui.GroupCreateActivity;
import com.galrenex.business.group.ui.GroupEditListActivity;
import com.galrenex.business.group.ui.GroupShareActivity;
import com.galrenex.sdk.group.bean.QuecGroupCreateBean;
import com.galrenex.sdk.group.bean.QuecGroupCreateDeviceBean;
import com.galrenex.sdk.group.bean.QuecGroupCreateResultBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import groupsdk.DeviceGroupApi;

/** The group-device facade as the offline popup and the group RN module reach it, through the service the app registers. */
@RunWith(RobolectricTestRunner.class)
public class GroupDeviceProxyTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
        // Both devices share product key pk1 and differ only in device key, matching the two
        // members built in the test.
        DeviceEndpoints.bind(cloud, "u1", "pk1", "dk1", "Lamp A");
        DeviceEndpoints.bind(cloud, "u1", "pk1", "dk2", "Lamp B");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void offlineGroupOpensItsDeviceListAndDetailOpensItsScreen() {
        QuecGroupCreateBean bean = new QuecGroupCreateBean();
        List<QuecGroupCreateDeviceBean> members = new ArrayList<>();
        for (String dk : new String[]{"dk1", "dk2"}) {
            QuecGroupCreateDeviceBean m = new QuecGroupCreateDeviceBean();
            m.setProductKey("pk1");
            m.setDeviceKey(dk);
            members.add(m);
        }
        bean.setDeviceList(members);
        bean.setGroupDeviceName("Hall");
        CloudTestSupport.<QuecGroupCreateResultBean>await(cb -> DeviceGroupApi.INSTANCE.createGroup(bean, cb));
        // Only one group is created in this test, so the table's first value is that group.
        JsonObject group = cloud.table("groupDevices").values().iterator().next();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // the offline popup's link: the group's devices to check
        GroupDeviceProxy.INSTANCE.setDeviceEnabled(host, group.toString(), true);
        // getNextStartedActivity removes the intent it returns, so each proxy call is checked
        // against its own intent.
        Intent check = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupEditListActivity.class.getName(), check.getComponent().getClassName());
        GroupEditListActivity list = Robolectric.buildActivity(GroupEditListActivity.class, check).setup().get();
        // Waits until the edit list's recycler has three child views after the activity is built
        // from the proxy's intent.
        idleUntil(() -> ((ViewGroup) list.findViewById(R.id.recyclerView)).getChildCount() == 3);

        // the RN panel's group detail: the group's own screen, or the share screen for a shared group
        GroupDeviceProxy.INSTANCE.removeDevice(host, group.toString());
        assertEquals(GroupCreateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Only shareCode is added to the same JsonObject, so the switch to the share screen comes
        // from that field alone.
        group.addProperty("shareCode", "share_gd_1");
        GroupDeviceProxy.INSTANCE.removeDevice(host, group.toString());
        assertEquals(GroupShareActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
