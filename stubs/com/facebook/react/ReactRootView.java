/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The view a JS application is mounted in. */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager instanceManager;
    private String moduleName;
    private Bundle appProperties;

    public ReactRootView(Context context) { super(context); }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        if (manager == null) {
            throw new IllegalStateException("no ReactInstanceManager for " + moduleName);
        }
        this.instanceManager = manager;
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
        manager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (instanceManager != null) {
            instanceManager.detachRootView(this);
            instanceManager = null;
        }
        removeAllViews();
    }

    public String getJSModuleName() { return moduleName; }

    public ReactInstanceManager getReactInstanceManager() { return instanceManager; }

    public Bundle getAppProperties() { return appProperties; }
}
