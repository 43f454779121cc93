package iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import app.session.ServerConfig;
import app.session.UserSession;
import cloud.CloudServiceType;
import cloud.CloudStandIn;
import config.UrlConfigInfo;
import storage.KeyValueStore;

/**
 * SDK configuration: the app's start configures it from the settings (the cloud, the MQTT broker, the
 * user domain); a region's tier codes are written; the online state is stored 2 s after start.
 */
@RunWith(RobolectricTestRunner.class)
public class IotSdkTest {
    private static CloudStandIn cloud;

    /** The settings, before the app starts (Robolectric creates it for each test). */
    @BeforeClass
    public static void settings() throws IOException {
        cloud = CloudStandIn.start(0);
        System.setProperty("cloud.mqttUrl", "tcp://127.0.0.1:1883");
    }

    @AfterClass
    public static void forgetSettings() {
        System.clearProperty("cloud.mqttUrl");
        cloud.stop();
    }

    @Test
    public void appStartConfiguresTheSdkFromTheSettings() {
        assertEquals(cloud.baseUrl(), ServerConfig.baseUrl);
        assertEquals("tcp://127.0.0.1:1883", ServerConfig.getSouthWsUrl());
        assertEquals("standin", ServerConfig.getUserDomain());
        assertEquals(System.getProperty("cloud.userDomainSecret"), ServerConfig.getUserDomainSecret());
        // the app's service area is overseas: Europe, which the device panel reads as 1
        assertEquals(1, UserSession.getInstance().getServiceType());
    }

    @Test
    public void regionEndpointsAndOnlineState() {
        Application app = RuntimeEnvironment.getApplication();
        // the modules start once in a process: as if this were the first start
        ReflectionHelpers.setStaticField(IotSdk.class, "initialized", false);
        KeyValueStore.getInstance().remove("isOnline");
        IotSdk.INSTANCE.configure(app, "domain1", "secret1", CloudServiceType.QuecCloudServiceTypeChina);
        assertEquals(0, UserSession.getInstance().getServiceType());
        assertEquals("domain1", UserSession.getInstance().getUserDomain());
        assertEquals("C1", UrlConfigInfo.getInstance().getDataStorageTierCode());

        IotSdk.INSTANCE.configure(app, "domain2", "secret2", CloudServiceType.QuecCloudServiceTypeNorthAmerica);
        // every region's hosts are the settings'
        assertEquals(cloud.baseUrl(), ServerConfig.baseUrl);
        assertEquals("domain2", UrlConfigInfo.getInstance().getUserDomain());
        assertEquals("U6", UrlConfigInfo.getInstance().getDataStorageTierCode());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(KeyValueStore.getInstance().contains("isOnline"));
    }
}
