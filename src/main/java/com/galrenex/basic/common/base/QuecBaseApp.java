package com.galrenex.basic.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.session.ServerConfig;
import cloud.CloudServiceType;
import com.galrenex.oem.config.QuecOemAppConfig;
import iot.sdk.IotSdk;
import lifecycle.ApplicationLifecycle;
import logging.Logger;

/**
 * The application: the app-wide Context, the SDK's configuration, the list of live activities, and
 * the start of the modules' {@code @AppLifecycle} registers.
 */
public class QuecBaseApp extends Application implements androidx.work.Configuration.Provider {

    private static final String TAG = "QuecBaseApp";

    /** The registers of the modules, by class name. */
    static final String[] LIFECYCLE_REGISTERS = {
            "com.galrenex.business.quecMain.QuecMainRouteRegister",
            "com.galrenex.business.permission.manager.service.QuecPermissionManagerRegister",
            "com.galrenex.business.device.list.QuecDeviceListRegister",
            "com.galrenex.business.scene.device.list.QuecSceneDeviceListRegister",
            "com.galrenex.business.upload.log.QuecUploadLogRegister",
            "com.galrenex.business.message.center.QuecMessageCenterRegister",
            "com.galrenex.business.personal.center.QuecPersonalCenterRegister",
            "com.galrenex.business.panel.QuecDevicePanelRegister",
            "com.galrenex.business.device.group.QuecDeviceGroupRegister",
            "com.galrenex.business.group.service.QuecGroupDeviceRegister",
    };

    private static QuecBaseApp instance;
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private final List<ApplicationLifecycle> lifecycles = new ArrayList<>();
    private static final List<appstate.AppStateListener> APP_STATE_LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static int startedActivities;

    /** Told when the app comes to the foreground (its first activity starts). */
    public void addOnAppStateChangeListener(appstate.AppStateListener listener) {
        APP_STATE_LISTENERS.add(listener);
    }

    public static QuecBaseApp getInstance() {
        return instance;
    }

    /** The application the SDK runs in, when it is started by IotSdk rather than as this app. */
    public static void setContext(Application application) {
        if (instance == null && application instanceof QuecBaseApp) {
            instance = (QuecBaseApp) application;
        }
    }

    public static Application getApplication() {
        return instance;
    }

    /** The activities created and not yet destroyed, oldest first. */
    public static List<Activity> getActivityList() {
        return Collections.unmodifiableList(new ArrayList<>(ACTIVITIES));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The SDK runs against the cloud and the MQTT broker that the settings point at, with the
        // user domain and secret the cloud gave the app (settings too), in the app's service area.
        IotSdk.INSTANCE.configure(this, ServerConfig.setting("cloud.userDomain", "CLOUD_USER_DOMAIN"),
                ServerConfig.setting("cloud.userDomainSecret", "CLOUD_USER_DOMAIN_SECRET"),
                "china".equals(QuecOemAppConfig.getBasic().getArea())
                        ? CloudServiceType.QuecCloudServiceTypeChina : CloudServiceType.QuecCloudServiceTypeEurope);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        loadLifecycles();
        for (ApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onCreate(this);
        }
    }

    /** Loads the registers that are in the build, the highest priority first. */
    private void loadLifecycles() {
        lifecycles.clear();
        for (String name : LIFECYCLE_REGISTERS) {
            try {
                Class<?> cls = Class.forName(name);
                lifecycles.add((ApplicationLifecycle) cls.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                Logger.w(TAG, "register not in the build: " + name);
            } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                Logger.e(TAG, e);
            }
        }
        Collections.sort(lifecycles, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
    }

    /** WorkManager starts on first use with its default configuration (the log upload's jobs). */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (ApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (ApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onTrimMemory(level);
        }
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ACTIVITIES.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITIES.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                for (appstate.AppStateListener listener : APP_STATE_LISTENERS) {
                    listener.onAppForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities = Math.max(0, startedActivities - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    private com.facebook.react.ReactNativeHost reactNativeHost;

    /** The React host of the open device panel. */
    public com.facebook.react.ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public void setReactNativeHost(com.facebook.react.ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }
}
