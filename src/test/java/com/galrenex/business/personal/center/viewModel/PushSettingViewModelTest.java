package com.galrenex.business.personal.center.viewModel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrenex.app.usersdk.bean.QuecPushSettingModel;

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
        model.updatePushSetting(new QuecPushSettingModel(false, true, true));

        MeCloud.idleUntil(() -> model.getPushSetting().getValue() != null);
        assertFalse(model.getPushSetting().getValue().getDeviceNotify());
        assertTrue(model.getPushSetting().getValue().getSmartNotify());
        assertFalse(cloud.cloud.table("pushSettings").get(cloud.uid).get("deviceNotify").getAsBoolean());
        assertFalse(model.getLoadingLiveData().getValue());
    }
}
