/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the React context of a bundle: the packages' native modules and view managers are created
 * as React Native does, on the main thread after the root view is attached, then the listeners are
 * told. Running the bundle needs a JavaScript engine, which this stand-in has not: a bundle that
 * loads is left unrun (logged) and its root view stays, for a host to make the calls its JavaScript
 * would; a missing bundle is reported to the native-module exception handler (the program's error
 * path), without a handler (developer mode) it is logged.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private Activity currentActivity;
    private final List<ReactPackage> packages;
    private final JSBundleLoader bundleLoader;
    private final String jsMainModulePath;
    private final boolean useDeveloperSupport;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private LifecycleState lifecycleState;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> rootViews = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private ReactApplicationContext currentContext;
    private boolean creating;

    ReactInstanceManager(Builder b) {
        application = b.application;
        currentActivity = b.currentActivity;
        packages = new ArrayList<>(b.packages);
        bundleLoader = b.bundleLoader;
        jsMainModulePath = b.jsMainModulePath;
        useDeveloperSupport = b.useDeveloperSupport;
        exceptionHandler = b.exceptionHandler;
        lifecycleState = b.initialLifecycleState;
    }

    public static Builder builder() { return new Builder(); }

    public ReactContext getCurrentReactContext() { return currentContext; }

    public List<ReactPackage> getPackages() { return packages; }

    @SuppressWarnings("rawtypes")
    public List<ViewManager> getViewManagers() { return viewManagers; }

    public LifecycleState getLifecycleState() { return lifecycleState; }

    public String getJSMainModuleName() { return jsMainModulePath; }

    public boolean getDevSupportEnabled() { return useDeveloperSupport; }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) { listeners.add(listener); }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) { listeners.remove(listener); }

    /**
     * Repeated calls are ignored while a setup is queued or a context exists; React Native asserts
     * that this call is made only once and has a separate call for reloading.
     */
    public void createReactContextInBackground() {
        if (currentContext != null || creating) return;
        creating = true;
        new Handler(Looper.getMainLooper()).post(this::setupReactContext);
    }

    void attachRootView(ReactRootView rootView) {
        rootViews.add(rootView);
        createReactContextInBackground();
    }

    void detachRootView(ReactRootView rootView) { rootViews.remove(rootView); }

    private void setupReactContext() {
        creating = false;
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage p : packages) {
            modules.addAll(p.createNativeModules(context));
            viewManagers.addAll(p.createViewManagers(context));
        }
        context.initializeModules(modules);
        currentContext = context;
        if (currentActivity != null && lifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(currentActivity);
        }
        for (ReactInstanceEventListener l : listeners) l.onReactContextInitialized(context);
        runBundle();
    }

    private void runBundle() {
        String source = bundleLoader == null ? null : bundleLoader.getSource();
        Exception failure;
        if (source == null) {
            failure = new IllegalStateException("no JS bundle");
        } else if (!source.contains("://") && !new File(source).isFile()) {
            failure = new IllegalStateException("JS bundle not found: " + source);
        } else {
            Log.i(TAG, "no JavaScript engine: the bundle is loaded, not run: " + source);
            return;
        }
        if (exceptionHandler != null) {
            exceptionHandler.handleException(failure);
        } else {
            Log.w(TAG, failure.getMessage());
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backBtnHandler = handler;
        lifecycleState = LifecycleState.RESUMED;
        if (currentContext != null) currentContext.onHostResume(activity);
    }

    public void onHostResume(Activity activity) { onHostResume(activity, backBtnHandler); }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (currentContext != null) currentContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        if (currentContext != null) currentContext.onHostDestroy();
        if (activity == currentActivity) currentActivity = null;
    }

    /** With a React context the press goes to JavaScript ("hardwareBackPress"), else to the default handler. */
    public void onBackPressed() {
        if (currentContext == null) {
            if (backBtnHandler != null) backBtnHandler.invokeDefaultOnBackPressed();
        } else {
            currentContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
    }

    /**
     * Activity results are dropped here; React Native passes them on to the current React
     * context's activity event listeners.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Context updatedContext, Configuration newConfig) {
    }

    public void destroy() {
        if (currentContext != null) {
            currentContext.destroyModules();
            currentContext = null;
        }
        viewManagers.clear();
        rootViews.clear();
        listeners.clear();
    }

    public static class Builder {
        private Application application;
        private Activity currentActivity;
        private final List<ReactPackage> packages = new ArrayList<>();
        private JSBundleLoader bundleLoader;
        private String jsMainModulePath;
        private boolean useDeveloperSupport;
        private NativeModuleCallExceptionHandler exceptionHandler;
        private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;

        public Builder setApplication(Application application) { this.application = application; return this; }

        public Builder setCurrentActivity(Activity activity) { this.currentActivity = activity; return this; }

        public Builder addPackage(ReactPackage reactPackage) { packages.add(reactPackage); return this; }

        public Builder addPackages(List<ReactPackage> reactPackages) { packages.addAll(reactPackages); return this; }

        public Builder setJSBundleFile(String jsBundleFile) { bundleLoader = JSBundleLoader.createFileLoader(jsBundleFile); return this; }

        public Builder setJSBundleLoader(JSBundleLoader loader) { bundleLoader = loader; return this; }

        public Builder setJSMainModulePath(String path) { jsMainModulePath = path; return this; }

        public Builder setUseDeveloperSupport(boolean use) { useDeveloperSupport = use; return this; }

        public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) { exceptionHandler = handler; return this; }

        public Builder setInitialLifecycleState(LifecycleState state) { initialLifecycleState = state; return this; }

        public ReactInstanceManager build() {
            // Only the application is checked here; React Native's builder also needs a bundle
            // source when developer support is off, while this stub builds without one and reports
            // the missing bundle once the context is set up.
            if (application == null) throw new IllegalStateException("Application property has not been set");
            return new ReactInstanceManager(this);
        }
    }
}
