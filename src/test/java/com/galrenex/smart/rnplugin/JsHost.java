package com.galrenex.smart.rnplugin;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import java.lang.reflect.Method;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native host's part in the example: starts a React instance with the app's packages
 * (no JavaScript engine: see stubs/com/facebook/react) and calls the modules' @ReactMethod
 * methods by name, as panel JavaScript does.
 */
public final class JsHost {
    public final ReactInstanceManager manager;
    public final ReactContext context;

    public JsHost(Activity activity, ReactPackage... packages) {
        manager = ReactInstanceManager.builder().setApplication(activity.getApplication())
                .setCurrentActivity(activity).addPackages(Arrays.asList(packages))
                .setJSBundleFile("index.android.bundle").setInitialLifecycleState(LifecycleState.RESUMED).build();
        new ReactRootView(activity).startReactApplication(manager, "QuecRNAPP", null);
        shadowOf(getMainLooper()).idle();
        context = manager.getCurrentReactContext();
    }

    /** Calls module.method(args) as JavaScript would; the method must be a @ReactMethod. */
    public Object call(String module, String method, Object... args) throws Exception {
        NativeModule m = context.getNativeModule(module);
        for (Method candidate : m.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)
                    && candidate.getParameterCount() == args.length) {
                Object result = candidate.invoke(m, args);
                shadowOf(getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    private final Map<View, ViewManager> views = new HashMap<>();
    private ThemedReactContext themed;
    private int nextTag = 1;

    /** The context the UI manager makes views with (its JS calls land in context.jsCalls). */
    public ThemedReactContext themed() {
        if (themed == null) themed = new ThemedReactContext((ReactApplicationContext) context, context);
        return themed;
    }

    /** Makes the native view of a JS component, as the UI manager does for a JSX element. */
    public View createView(String component) {
        for (ViewManager manager : this.manager.getViewManagers()) {
            if (manager.getName().equals(component)) {
                View view = manager.createView(themed());
                view.setId(nextTag++);
                views.put(view, manager);
                return view;
            }
        }
        throw new IllegalArgumentException(component);
    }

    /** Sets a JSX prop through the view manager's @ReactProp setter. */
    public void setProp(View view, String prop, Object value) throws Exception {
        for (Method m : views.get(view).getClass().getMethods()) {
            ReactProp p = m.getAnnotation(ReactProp.class);
            if (p != null && p.name().equals(prop)) {
                m.invoke(views.get(view), view, value);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new NoSuchMethodException(prop);
    }

    /** Puts a child element into its parent, as the UI manager does. */
    @SuppressWarnings("unchecked")
    public void addChild(View parent, View child, int index) {
        ((ViewGroupManager<ViewGroup>) views.get(parent)).addView((ViewGroup) parent, child, index);
        shadowOf(getMainLooper()).idle();
    }

    /** UIManager.dispatchViewManagerCommand(view, command, args). */
    @SuppressWarnings("unchecked")
    public void command(View view, String command, Object... args) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object a : args) array.pushDouble(((Number) a).doubleValue());
        views.get(view).receiveCommand(view, command, array);
    }

    /** A JavaScript promise: what the module resolved or rejected it with. */
    public static final class JsPromise implements Promise {
        public Object value;
        public String code;
        public String message;

        @Override public void resolve(Object value) { this.value = value; }
        @Override public void reject(String code, String message) { this.code = code; this.message = message; }
        @Override public void reject(String code, Throwable t) { reject(code, t.getMessage()); }
        @Override public void reject(String code, String message, Throwable t) { reject(code, message); }
        @Override public void reject(Throwable t) { reject("-1", t.getMessage()); }
    }
}
