/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final PolylineOptions options;
    private boolean visible = true;

    public Polyline(AMap map, PolylineOptions options) { this.map = map; this.options = options; }

    public List<LatLng> getPoints() { return options.points; }
    public void setPoints(List<LatLng> points) { List<LatLng> copy = new ArrayList<>(points); options.points.clear(); options.points.addAll(copy); }
    public int getColor() { return options.color; }
    public void setColor(int color) { options.color = color; }
    public float getWidth() { return options.width; }
    public void setWidth(float width) { options.width = width; }
    public void setDottedLine(boolean dotted) { options.dottedLine = dotted; }
    public boolean isDottedLine() { return options.dottedLine; }
    public void setZIndex(float zIndex) { options.zIndex = zIndex; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
    public void remove() { map.removeOverlay(this); }
}
