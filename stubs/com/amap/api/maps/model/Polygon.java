/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final AMap map;
    private final PolygonOptions options;

    public Polygon(AMap map, PolygonOptions options) { this.map = map; this.options = options; }

    public List<LatLng> getPoints() { return options.points; }
    public void setPoints(List<LatLng> points) { options.points.clear(); options.points.addAll(new ArrayList<>(points)); }
    public int getFillColor() { return options.fillColor; }
    public void setFillColor(int color) { options.fillColor = color; }
    public int getStrokeColor() { return options.strokeColor; }
    public void setStrokeColor(int color) { options.strokeColor = color; }
    public float getStrokeWidth() { return options.strokeWidth; }
    public void setStrokeWidth(float width) { options.strokeWidth = width; }
    public void remove() { map.removeOverlay(this); }
}
