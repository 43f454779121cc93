/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the app-wide instance manager. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) { this.application = application; }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public boolean hasInstance() { return reactInstanceManager != null; }

    protected ReactInstanceManager createReactInstanceManager() {
        return ReactInstanceManager.builder().setApplication(application).addPackages(getPackages())
                .setUseDeveloperSupport(getUseDeveloperSupport()).build();
    }

    protected final Application getApplication() { return application; }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
