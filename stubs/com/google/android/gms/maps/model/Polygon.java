/* Stand-in for Google Maps (com.google.android.gms:play-services-maps), which is not served at a version usable here:
 * the members the app calls. No tiles are drawn; the map keeps overlays and camera in memory. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private final PolygonOptions options;

    public Polygon(GoogleMap map, PolygonOptions options) { this.map = map; this.options = options; }

    public List<LatLng> getPoints() { return options.points; }
    public void setPoints(List<LatLng> points) { List<LatLng> c = new ArrayList<>(points); options.points.clear(); options.points.addAll(c); }
    public int getFillColor() { return options.fillColor; }
    public void setFillColor(int color) { options.fillColor = color; }
    public int getStrokeColor() { return options.strokeColor; }
    public void setStrokeColor(int color) { options.strokeColor = color; }
    public float getStrokeWidth() { return options.strokeWidth; }
    public void setStrokeWidth(float width) { options.strokeWidth = width; }
    public void setZIndex(float zIndex) { options.zIndex = zIndex; }
    public void remove() { map.removeOverlay(this); }
}
