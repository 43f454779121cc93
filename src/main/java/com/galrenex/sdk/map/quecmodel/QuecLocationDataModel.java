/*
 * Holds one attempt to locate the device, fixed at construction. Check succeeded before using
 * latitude and longitude, because a failed attempt has no fix behind them.
 */
package com.galrenex.sdk.map.quecmodel;

/**
 * A location fix of the device (succeeded false when there was none).
 */
public class QuecLocationDataModel {
    private final boolean succeeded;
    private final double latitude;
    private final double longitude;

    public QuecLocationDataModel(boolean succeeded, double latitude, double longitude) {
        this.succeeded = succeeded;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
