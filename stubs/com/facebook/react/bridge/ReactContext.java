/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps the base context like React Native's context. Unlike React Native, where calls on a JS
 * module proxy go over the bridge to the JavaScript runtime, the proxy from getJSModule here only
 * appends {simple interface name, method name, args...} to jsCalls and returns null, so nothing
 * reaches JavaScript.
 */
public class ReactContext extends ContextWrapper {
    /** Calls made to JavaScript modules, in order: {module name, method, args...}; the JS side of the stand-in. */
    public final List<Object[]> jsCalls = new CopyOnWriteArrayList<>();
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactContext(Context base) { super(base); }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            Object[] call = new Object[2 + (args == null ? 0 : args.length)];
            call[0] = jsInterface.getSimpleName();
            call[1] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 2, args.length);
            jsCalls.add(call);
            return null;
        });
    }

    public Activity getCurrentActivity() { return currentActivity.get(); }

    public boolean hasCurrentActivity() { return currentActivity.get() != null; }

    public void addLifecycleEventListener(LifecycleEventListener listener) { lifecycleListeners.add(listener); }

    public void removeLifecycleEventListener(LifecycleEventListener listener) { lifecycleListeners.remove(listener); }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener l : lifecycleListeners) l.onHostResume();
    }

    public void onHostPause() {
        for (LifecycleEventListener l : lifecycleListeners) l.onHostPause();
    }

    public void onHostDestroy() {
        for (LifecycleEventListener l : lifecycleListeners) l.onHostDestroy();
        currentActivity = new WeakReference<>(null);
    }

    void setNativeModules(List<NativeModule> modules) {
        nativeModules.clear();
        nativeModules.addAll(modules);
    }

    public List<NativeModule> getNativeModules() { return nativeModules; }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule m : nativeModules) {
            if (moduleInterface.isInstance(m)) return moduleInterface.cast(m);
        }
        return null;
    }

    public NativeModule getNativeModule(String moduleName) {
        for (NativeModule m : nativeModules) {
            if (m.getName().equals(moduleName)) return m;
        }
        return null;
    }

    void destroyContext() {
        onHostDestroy();
        for (NativeModule m : nativeModules) m.onCatalystInstanceDestroy();
        nativeModules.clear();
    }
}
