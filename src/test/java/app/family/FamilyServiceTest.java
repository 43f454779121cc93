package app.family;

import static cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.session.UserSession;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;

import com.galrenex.app.smart_home_sdk.bean.QuecFamilyModeConfigModel;
import com.galrenex.basic.common.entity.QuecResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.KeyValueStore;

/** The family-mode setting kept by FamilyService against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FamilyServiceTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn(cloud, "u1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Turning family mode on is stored; the next read reports the stored mode as the previous one. */
    @Test
    public void familyModeIsStoredAndReportedBack() {
        // await blocks until the callback delivers its QuecResult; the kotlin.Unit type witness is
        // needed because this callback carries no data.
        assertTrue(CloudTestSupport.<kotlin.Unit>await(cb -> FamilyService.INSTANCE.setEnabledFamilyMode(true, cb)).isSuccess());
        assertTrue(KeyValueStore.getInstance().get("familyModeEnabled", false));

        QuecResult<QuecFamilyModeConfigModel> config = await(cb -> FamilyService.INSTANCE.getFamilyModeConfig(cb));
        assertTrue(config.getData().getEnabledFamilyMode());
        // Once the mode has been turned on, the read reports it both as the current mode and as
        // the previous one.
        assertTrue(config.getData().getPreEnabledFamilyMode());

        // A family id is stored before disabling so that the last assertion can show that turning
        // the mode off empties it.
        KeyValueStore.getInstance().put("familyId", "f1");
        assertTrue(CloudTestSupport.<kotlin.Unit>await(cb -> FamilyService.INSTANCE.setEnabledFamilyMode(false, cb)).isSuccess());
        // The default given to get is the opposite of the expected value, so a missing key also
        // fails the assertion.
        assertFalse(KeyValueStore.getInstance().get("familyModeEnabled", true));
        assertEquals("", KeyValueStore.getInstance().get("familyId", ""));
    }

    /** A refused request leaves the stored mode and family as they were. */
    @Test
    public void refusedChangeKeepsStoredState() {
        KeyValueStore.getInstance().put("familyModeEnabled", true);
        KeyValueStore.getInstance().put("familyId", "f1");
        // With empty tokens the request is expected to fail, as the next assertion requires.
        UserSession.getInstance().setTokens("", "");

        assertFalse(CloudTestSupport.<kotlin.Unit>await(cb -> FamilyService.INSTANCE.setEnabledFamilyMode(false, cb)).isSuccess());
        assertTrue(KeyValueStore.getInstance().get("familyModeEnabled", false));
        assertEquals("f1", KeyValueStore.getInstance().get("familyId", ""));
    }
}
