/*
 * Holds the result of looking up the address of a point: the address text, its city and the
 * point's coordinates. All of these are fixed at construction.
 */
package com.galrenex.sdk.map.quecmodel;

/**
 * The address found for a point.
 */
public class QuecGeoDataModel {
    private final String address;
    private final String city;
    private final double latitude;
    private final double longitude;

    public QuecGeoDataModel(String address, String city, double latitude, double longitude) {
        this.address = address;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
