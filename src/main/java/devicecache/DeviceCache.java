package devicecache;

import storage.KeyValueStore;

/**
 * The device (JSON) of the open panel: kept in memory, and stored so it survives a restart.
 */
public final class DeviceCache {
    public static final DeviceCache instance = new DeviceCache();
    private static final String KEY = "panel_current_device";

    private String device;

    private DeviceCache() {
    }

    public void put(String deviceJson) {
        device = deviceJson;
    }

    public void persist(String deviceJson) {
        KeyValueStore.getInstance().put(KEY, deviceJson);
    }

    public String get() {
        return device != null ? device : KeyValueStore.getInstance().get(KEY, "");
    }
}
