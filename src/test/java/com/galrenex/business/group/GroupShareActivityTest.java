/*
 * Checks GroupShareActivity for a group device that one user shared and another accepted. The test
 * creates the group through DeviceGroupApi as u0, then writes a share record straight into the
 * cloud's shares table, switches to u1, and opens the screen with the group's JSON plus its share
 * code. It then checks that the name loads, and that switching common-used on updates the stored
 * group and shows the success toast. Finally it checks that confirming the dismiss dialog finishes
 * the screen and empties the shares table.
 */
package com.galrenex.business.group;

import static cloud.CloudTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import android.app.AlertDialog;


import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;

import com.galrenex.business.group.ui.GroupShareActivity;
import com.galrenex.sdk.group.bean.QuecGroupCreateBean;
import com.galrenex.sdk.group.bean.QuecGroupCreateDeviceBean;
import com.galrenex.sdk.group.bean.QuecGroupCreateResultBean;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import groupsdk.DeviceGroupApi;

/** A group device shared with the user: its info, the common-used switch, and giving the share up (the share is gone). */
@RunWith(RobolectricTestRunner.class)
public class GroupShareActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u0");
        DeviceEndpoints.bind(cloud, "u0", "pk1", "dk1", "Lamp A");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void sharedGroupShowsTogglesAndIsGivenUp() {
        QuecGroupCreateBean bean = new QuecGroupCreateBean();
        QuecGroupCreateDeviceBean member = new QuecGroupCreateDeviceBean();
        member.setProductKey("pk1");
        member.setDeviceKey("dk1");
        bean.setDeviceList(Collections.singletonList(member));
        bean.setGroupDeviceName("Porch");
        // await blocks until the callback answers, and the group is created while u0 is signed in,
        // so u0 owns it.
        CloudTestSupport.<QuecGroupCreateResultBean>await(cb -> DeviceGroupApi.INSTANCE.createGroup(bean, cb));
        // Only one group exists at this point, so the first value is the one just created. The
        // later check on commonUsed reads this same object.
        JsonObject group = cloud.table("groupDevices").values().iterator().next();
        // u0 shared it with u1, who added it by its code
        JsonObject share = new JsonObject();
        share.addProperty("uid", "u0");
        share.add("gdid", group.get("gdid"));
        share.addProperty("shareCode", "share_gd_1");
        share.addProperty("acceptedBy", "u1");
        // The share is keyed by its code and ties the group's gdid to owner u0 and accepting user
        // u1.
        cloud.table("shares").put("share_gd_1", share);
        // The switch to u1 comes only after the share is stored, so every screen request runs as
        // the receiving user.
        CloudTestSupport.signIn(cloud, "u1");
        // A deep copy, so the shareCode added for the intent leaves the stored group object
        // unchanged.
        JsonObject shared = group.deepCopy();
        shared.addProperty("shareCode", "share_gd_1");

        // The screen takes the device as a JSON string in the "device" extra.
        GroupShareActivity screen = Robolectric.buildActivity(GroupShareActivity.class,
                new Intent().putExtra("device", shared.toString())).setup().get();
        idleUntil(() -> "Porch".contentEquals(((TextView) screen.findViewById(R.id.deviceNameText)).getText()));

        ((SwitchButton) screen.findViewById(R.id.commonUsedSwitch)).setChecked(true);
        // Waits until the stored group's commonUsed turns true, then for the edit-success toast.
        idleUntil(() -> group.get("commonUsed").getAsBoolean());
        idleUntil(() -> screen.getString(R.string.quec_group_edit_succ).equals(CloudTestSupport.toastText()));

        // Dismissing first shows a confirmation dialog, and only its positive button goes on to
        // give the share up and finish the screen.
        screen.findViewById(R.id.tvDismissGroup).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(screen::isFinishing);
        // Giving up the share must remove its record from the shares table.
        assertTrue(cloud.table("shares").isEmpty());
    }
}
