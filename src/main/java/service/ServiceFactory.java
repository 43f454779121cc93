package service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import provider.ContextInitializer;

/**
 * The app's service registry: a name maps to an implementation class, whose one instance is made
 * on the first lookup (and handed the Context when it is a ContextInitializer).
 */
public class ServiceFactory {

    private static final String TAG = "ServiceFactory";
    private static final ServiceFactory INSTANCE = new ServiceFactory();

    private final Map<String, Class<?>> classes = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void registerService(String name, Class<?> cls) {
        classes.put(name, cls);
        services.remove(name);
    }

    public synchronized boolean isRegistered(String name) {
        return classes.containsKey(name);
    }

    /** The service under the name, made on first use; null when none is registered. */
    public synchronized Object getService(Context context, String name) {
        Object service = services.get(name);
        if (service != null) {
            return service;
        }
        Class<?> cls = classes.get(name);
        if (cls == null) {
            Logger.w(TAG, "no service registered as " + name);
            return null;
        }
        try {
            service = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, e);
            return null;
        }
        services.put(name, service);
        if (service instanceof ContextInitializer && context != null) {
            ((ContextInitializer) service).init(context);
        }
        return service;
    }
}
