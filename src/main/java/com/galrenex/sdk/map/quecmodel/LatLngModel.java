package com.galrenex.sdk.map.quecmodel;

/**
 * A point with the coordinate system it is given in ("WGS84", "GCJ02", "BD09"; WGS84 when not
 * named).
 */
public class LatLngModel {
    private final double latitude;
    private final double longitude;
    private final String coordinateType;

    public LatLngModel(double latitude, double longitude) {
        this(latitude, longitude, "WGS84");
    }

    public LatLngModel(double latitude, double longitude, String coordinateType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordinateType = coordinateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCoordinateType() {
        return coordinateType;
    }
}
