package datamodel;

import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

/**
 * A data point message as the thing-model reconciliation reads it. Reports from LAN Wi-Fi and BLE
 * already carry typed data points (the TTLV types), so they are taken as they are.
 */
final class LocationUtils {
    private LocationUtils() {
    }

    static QuecIotDataPointsModel convertModel(QuecIotDataPointsModel model) {
        return model;
    }
}
