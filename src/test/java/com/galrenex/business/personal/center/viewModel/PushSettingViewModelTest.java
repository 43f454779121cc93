/*
 * Tests PushSettingViewModel against a new MeCloud. One test saves a setting and checks it both in
 * the model's LiveData and in the cloud's pushSettings row. The other seeds that row and reads the
 * phone and SMS status. The second test swaps the call and sms services of
 * QuecOemAppConfig.userCenter by reflection, and resets both to null in finally so later tests
 * find them unset.
 */
package com.galrenex.business.personal.center.viewModel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrenex.app.usersdk.bean.QuecPushSettingModel;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.common.QuecUserCenterSubModel;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.MeCloud;

@RunWith(RobolectricTestRunner.class)
public class PushSettingViewModelTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** A saved setting is sent to the cloud and read back from it. */
    @Test
    public void savingTurnsDeviceMessagesOffAndReloadsTheSetting() {
        PushSettingViewModel model = new PushSettingViewModel();
        // The assertions below treat the first flag as device notifications, here off, and the
        // second as smart notifications, here on.
        model.updatePushSetting(new QuecPushSettingModel(false, true, true));

        // The LiveData stays null until the setting is read back after the save.
        MeCloud.idleUntil(() -> model.getPushSetting().getValue() != null);
        assertFalse(model.getPushSetting().getValue().getDeviceNotify());
        assertTrue(model.getPushSetting().getValue().getSmartNotify());
        assertFalse(cloud.cloud.table("pushSettings").get(cloud.uid).get("deviceNotify").getAsBoolean());
        // Loading has ended once the reloaded setting is posted.
        assertFalse(model.getLoadingLiveData().getValue());
    }

    /** The phone and SMS push status come from the push settings the cloud keeps; one not set is off. */
    @Test
    public void pushStatusIsReadFromTheCloudsPushSettings() throws Exception {
        JsonObject settings = new JsonObject();
        // Only SMS is set and there is no phone entry, which the model must report as off.
        settings.addProperty("SMS", true);
        cloud.cloud.table("pushSettings").put(cloud.uid, settings);
        setService("call", new QuecUserCenterSubModel("quec_call_push"));
        setService("sms", new QuecUserCenterSubModel("quec_sms_push"));
        try {
            PushSettingViewModel model = new PushSettingViewModel();
            model.queryPushStatus();
            // Both statuses arrive asynchronously and separately, so wait until each is non-null.
            MeCloud.idleUntil(() -> model.getSmsStatus().getValue() != null && model.getVoiceStatus().getValue() != null);
            assertTrue(model.getSmsStatus().getValue());
            assertFalse(model.getVoiceStatus().getValue());
        } finally {
            setService("call", null);
            setService("sms", null);
        }
    }

    /**
     * Writes the named field of the userCenter object with access checks turned off, so the config
     * can be changed where it has no setter.
     */
    private static void setService(String name, QuecUserCenterSubModel service) throws Exception {
        Field field = QuecOemAppConfig.userCenter.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(QuecOemAppConfig.userCenter, service);
    }
}
