package com.galrenex.smart.rnplugin;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import converter.JsonConverter;

import java.lang.reflect.Method;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native host's part in the example: starts a React instance with the app's packages, or
 * takes the one a panel's root view runs (no JavaScript engine: see stubs/com/facebook/react), and
 * calls the modules' @ReactMethod methods and the views' props by name, as panel JavaScript does.
 */
public final class JsHost {
    public final ReactInstanceManager manager;
    public final ReactContext context;
    /** The root view the JS application is mounted in; its top-level views go there. */
    public final ReactRootView root;

    public JsHost(Activity activity, ReactPackage... packages) {
        this(start(activity, packages));
    }

    /** The host of the instance that root runs (such as an open panel's). */
    public JsHost(ReactRootView root) {
        this.root = root;
        manager = root.getReactInstanceManager();
        context = manager.getCurrentReactContext();
    }

    private static ReactRootView start(Activity activity, ReactPackage... packages) {
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(activity.getApplication())
                .setCurrentActivity(activity).addPackages(Arrays.asList(packages))
                .setJSBundleFile("index.android.bundle").setInitialLifecycleState(LifecycleState.RESUMED).build();
        ReactRootView root = new ReactRootView(activity);
        root.startReactApplication(manager, "QuecRNAPP", null);
        shadowOf(getMainLooper()).idle();
        return root;
    }

    /** Calls module.method(args) as JavaScript would; the method must be a @ReactMethod. */
    public Object call(String module, String method, Object... args) throws Exception {
        NativeModule m = context.getNativeModule(module);
        for (Method candidate : m.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)
                    && candidate.getParameterCount() == args.length) {
                return invoke(m, candidate, args);
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    private static Object invoke(NativeModule m, Method method, Object[] args) throws Exception {
        Object result = method.invoke(m, args);
        shadowOf(getMainLooper()).idle();
        return result;
    }

    /**
     * Calls module.method with the JSON arguments converted to its parameter types, as the bridge does;
     * its Promise and Callback parameters, which JSON can't give, get promise and callback. Returns the method called.
     */
    public Method call(String module, String method, JSONArray args, Promise promise, Callback callback) throws Exception {
        NativeModule m = context.getNativeModule(module);
        if (m == null) throw new IllegalArgumentException("no native module " + module);
        for (Method candidate : m.getClass().getMethods()) {
            if (!candidate.getName().equals(method) || !candidate.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = candidate.getParameterTypes();
            Object[] values = new Object[types.length];
            int given = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) values[i] = promise;
                else if (types[i] == Callback.class) values[i] = callback;
                else if (given++ < args.length()) values[i] = convert(args.get(given - 1), types[i]);
            }
            if (given == args.length()) {
                invoke(m, candidate, values);
                return candidate;
            }
        }
        throw new NoSuchMethodException(module + "." + method + " with " + args.length() + " JSON arguments");
    }

    /** A JSON value as a parameter of that type: maps and arrays as the bridge's, numbers as the type's. */
    private static Object convert(Object json, Class<?> type) throws JSONException {
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) return JsonConverter.toWritableMap((JSONObject) json);
        if (json instanceof JSONArray) return JsonConverter.toWritableArray((JSONArray) json);
        if (json instanceof Number) {
            Number n = (Number) json;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
        }
        return json;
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

    /** Sets a JSX prop through the view manager's @ReactProp setter (a JSON value is converted to its type). */
    public void setProp(View view, String prop, Object value) throws Exception {
        for (Method m : views.get(view).getClass().getMethods()) {
            ReactProp p = m.getAnnotation(ReactProp.class);
            if (p != null && p.name().equals(prop)) {
                m.invoke(views.get(view), view, convert(value, m.getParameterTypes()[1]));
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
        public boolean settled;

        @Override public void resolve(Object value) { this.value = value; settled = true; }
        @Override public void reject(String code, String message) { this.code = code; this.message = message; settled = true; }
        @Override public void reject(String code, Throwable t) { reject(code, t.getMessage()); }
        @Override public void reject(String code, String message, Throwable t) { reject(code, message); }
        @Override public void reject(Throwable t) { reject("-1", t.getMessage()); }
    }
}
