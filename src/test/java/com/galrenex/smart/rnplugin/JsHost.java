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
