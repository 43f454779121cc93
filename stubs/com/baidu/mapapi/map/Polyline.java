/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    private final PolylineOptions options;

    Polyline(PolylineOptions options) { this.options = options; }

    public List<LatLng> getPoints() { return options.points; }
    public void setPoints(List<LatLng> points) { options.points = new ArrayList<>(points); }
    public int getColor() { return options.color; }
    public void setColor(int color) { options.color = color; }
    public int getWidth() { return options.width; }
    public void setWidth(int width) { options.width = width; }
    public void setDottedLine(boolean dotted) { options.dottedLine = dotted; }
    public boolean isDottedLine() { return options.dottedLine; }
}
