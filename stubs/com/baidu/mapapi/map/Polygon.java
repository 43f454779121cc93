/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Overlay {
    private final PolygonOptions options;

    Polygon(PolygonOptions options) { this.options = options; }

    public List<LatLng> getPoints() { return options.points; }
    public void setPoints(List<LatLng> points) { options.points = new ArrayList<>(points); }
    public int getFillColor() { return options.fillColor; }
    public void setFillColor(int color) { options.fillColor = color; }
    public Stroke getStroke() { return options.stroke; }
    public void setStroke(Stroke stroke) { options.stroke = stroke; }
    public void setDottedStroke(boolean dotted) { options.dottedStroke = dotted; }
}
