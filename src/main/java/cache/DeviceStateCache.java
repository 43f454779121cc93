/*
 * Holds two process-wide maps that the getters hand out by reference, so callers read and change
 * them directly.
 */
package cache;

import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Last known data-point values and online states of the listed devices, keyed "pk_dk". */
public final class DeviceStateCache {
    /**
     * A LinkedHashMap keeps insertion order but is not synchronized, unlike the concurrent ONLINE
     * map below.
     */
    private static final LinkedHashMap<String, List<QuecIotDataPointsModel.DataModel>> DATA = new LinkedHashMap<>();
    private static final Map<String, Integer> ONLINE = new ConcurrentHashMap<>();

    private DeviceStateCache() {
    }

    public static LinkedHashMap<String, List<QuecIotDataPointsModel.DataModel>> getDataCache() {
        return DATA;
    }

    public static Map<String, Integer> getOnlineStateCache() {
        return ONLINE;
    }
}
