/*
 * Keeps one lazily made instance per class, keyed by the class itself. The lookup is synchronized,
 * so concurrent first calls for a class build only one instance.
 */
package service;

import java.util.HashMap;
import java.util.Map;

/** One instance of each app service class, made on first lookup. */
public final class ServiceRegistry2 {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceRegistry2() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> cls) {
        Object service = SERVICES.get(cls);
        if (service == null) {
            try {
                // The class needs a no-argument constructor. A missing or throwing constructor
                // fails the lookup with IllegalStateException, and nothing is cached, so the next
                // call tries again.
                service = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no service " + cls.getName(), e);
            }
            SERVICES.put(cls, service);
        }
        return (T) service;
    }
}
