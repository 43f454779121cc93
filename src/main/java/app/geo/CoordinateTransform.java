package app.geo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/**
 * Distances and interpolation on the sphere for trajectory playback.
 */
public final class CoordinateTransform {
    private static final double EARTH_RADIUS = 6371000;

    private CoordinateTransform() {
    }

    /** Great-circle distance in metres. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The point at the fraction (0..1) of the way from the first point to the second: {latitude, longitude}. */
    public static ReadableMap lerp(double lng1, double lat1, double lng2, double lat2, double fraction) {
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", lat1 + (lat2 - lat1) * fraction);
        map.putDouble("longitude", lng1 + (lng2 - lng1) * fraction);
        return map;
    }
}
