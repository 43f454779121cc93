/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    List<LatLng> points = new ArrayList<>();
    int width = 5, color = 0xFF000000, zIndex;
    boolean dottedLine;

    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2 || points.size() > 10000) {
            throw new IllegalArgumentException("BDMapSDKException: points count can not less than 2 or more than 10000");
        }
        this.points = new ArrayList<>(points);
        return this;
    }
    public PolylineOptions width(int width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public PolylineOptions dottedLine(boolean dotted) { dottedLine = dotted; return this; }

    @Override
    Overlay create() { Polyline p = new Polyline(this); p.zIndex = zIndex; return p; }
}
