package app.locator;

import app.module.ModuleService;
import app.module.ModuleServiceImpl;
import com.galrenex.app.device.deviceservice.DevService;
import com.galrenex.app.device.deviceservice.IDevService;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 自定义注册服务
 */
public class ServiceLocator {

    private static Map<String, Object> services = new HashMap<>();

    static {
        // Registered once, when this class loads.
        services.put(ModuleService.class.getName(), new ModuleServiceImpl());
        services.put(IDevService.class.getName(), new DevService());
    }

    /** A module's own service (the device list registers the ConnectionService). */
    public static <T> void register(Class<T> serviceClass, T service) {
        services.put(serviceClass.getName(), service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceClass) {
        // Lookup is keyed by the class name. A class that was never registered returns null, and
        // the cast is unchecked.
        return (T) services.get(serviceClass.getName());
    }
}
