/* Stand-in for Google Maps (com.google.android.gms:play-services-maps), which is not served at a version usable here:
 * the members the app calls. No tiles are drawn; the map keeps overlays and camera in memory. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final PolylineOptions options;

    public Polyline(GoogleMap map, PolylineOptions options) { this.map = map; this.options = options; }

    public List<LatLng> getPoints() { return options.points; }
    public void setPoints(List<LatLng> points) { List<LatLng> c = new ArrayList<>(points); options.points.clear(); options.points.addAll(c); }
    public int getColor() { return options.color; }
    public void setColor(int color) { options.color = color; }
    public float getWidth() { return options.width; }
    public void setWidth(float width) { options.width = width; }
    public void setZIndex(float zIndex) { options.zIndex = zIndex; }
    public void remove() { map.removeOverlay(this); }
}
