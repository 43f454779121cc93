/*
 * Keeps one process-wide map from product key to that product's thing-model list. Callers read and
 * write the map directly.
 */
package common;

import com.galrenex.app.device.bean.ModelBasic;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The thing models (properties) of the products seen, by product key.
 */
public final class DeviceModelCache {
    private static final DeviceModelCache INSTANCE = new DeviceModelCache();

    /**
     * A ConcurrentHashMap lets threads put and get without locking. It refuses null keys and null
     * values.
     */
    private final Map<String, List<ModelBasic>> modelBasicMap = new ConcurrentHashMap<>();

    private DeviceModelCache() {
    }

    public static DeviceModelCache getInstance() {
        return INSTANCE;
    }

    public Map<String, List<ModelBasic>> getModelBasicMap() {
        return modelBasicMap;
    }
}
