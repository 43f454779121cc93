/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions extends OverlayOptions {
    List<LatLng> points = new ArrayList<>();
    int fillColor;
    boolean dottedStroke;
    Stroke stroke;

    public PolygonOptions points(List<LatLng> points) { this.points = new ArrayList<>(points); return this; }
    public PolygonOptions fillColor(int color) { fillColor = color; return this; }
    public PolygonOptions dottedStroke(boolean dotted) { dottedStroke = dotted; return this; }
    public PolygonOptions stroke(Stroke stroke) { this.stroke = stroke; return this; }

    @Override
    Overlay create() { return new Polygon(this); }
}
