/* Stand-in for Google Maps (com.google.android.gms:play-services-maps), which is not served at a version usable here:
 * the members the app calls. No tiles are drawn; the map keeps overlays and camera in memory. */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;

    public GoogleMapOptions mapType(int mapType) { this.mapType = mapType; return this; }

    public int getMapType() { return mapType; }
}
