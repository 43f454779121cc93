/*
 * Pairs the name of a place the user tapped on the map with its point, which carries its own
 * coordinate system.
 */
package com.galrenex.sdk.map.quecmodel;

/**
 * A place the map labels, as tapped.
 */
public class MapPoiModel {
    private final String name;
    private final LatLngModel latLng;

    public MapPoiModel(String name, LatLngModel latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public LatLngModel getLatLng() {
        return latLng;
    }
}
