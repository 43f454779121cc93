package iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.session.ServerConfig;
import app.session.UserSession;
import cloud.CloudServiceType;
import config.UrlConfigInfo;
import storage.KeyValueStore;

/** SDK configuration: a region's endpoints and the user domain are written; the online state is stored 2 s after start. */
@RunWith(RobolectricTestRunner.class)
public class IotSdkTest {
    private final String baseUrl = ServerConfig.baseUrl;
    private final String southWsUrl = ServerConfig.southWsUrl;

    @After
    public void restore() {
        ServerConfig.baseUrl = baseUrl;
        ServerConfig.southWsUrl = southWsUrl;
    }

    @Test
    public void regionEndpointsAndOnlineState() {
        Application app = RuntimeEnvironment.getApplication();
        IotSdk.INSTANCE.configure(app, "domain1", "secret1", CloudServiceType.QuecCloudServiceTypeEurope);
        assertEquals("https://api-eu.example", ServerConfig.baseUrl);
        assertEquals("wss://south-eu.example:8443/ws/v2", ServerConfig.southWsUrl);
        assertEquals(2, UserSession.getInstance().getServiceType());
        assertEquals("domain1", UserSession.getInstance().getUserDomain());
        assertEquals("C4", UrlConfigInfo.getInstance().getDataStorageTierCode());

        IotSdk.INSTANCE.configure(app, "domain2", "secret2", CloudServiceType.QuecCloudServiceTypeNorthAmerica);
        assertEquals("https://api-us.example", ServerConfig.baseUrl);
        assertEquals("domain2", UrlConfigInfo.getInstance().getUserDomain());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(KeyValueStore.getInstance().contains("isOnline"));
    }
}
