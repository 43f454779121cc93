/*
 * Keeps a polygon's vertices, fill color, stroke color, stroke width and dotted flag for a Baidu
 * map, and mirrors each change onto the drawn overlay. Each setter stores its value in a field and
 * updates the live overlay only when one exists, so setters may run before or after addToMap.
 * addToMap reads every field through its getter to build the overlay, and remove clears the
 * overlay but keeps the settings for a later addToMap. Stroke width and color travel together in
 * one Stroke object, so changing either one rebuilds the stroke from both stored values.
 * Coordinates are used as received.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polygon;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

import mapoverlay.MapAware;

public class BaiduPolygon extends QPolygon implements MapAware<BaiduMap> {
    /**
     * Assigned only in addToMap and not cleared by remove; setDottedStroke checks it together with
     * overlay.
     */
    private PolygonOptions options;
    /**
     * Null before addToMap and after remove, and this is the reference the setters test.
     */
    private Polygon overlay;
    private int fillColor = 0xAAFFFF00;
    private int lineWidth = 5;
    private int color = 0xAA00FF00;
    private boolean dottedStroke;
    private List<LatLng> points;

    public BaiduPolygon(Context context) {
        super(context);
    }

    public int getColor() {
        return color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public Object getOverlayView() {
        return overlay;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isDottedStroke() {
        return dottedStroke;
    }

    @Override
    public void addToMap(BaiduMap map) {
        options = new PolygonOptions()
                .points(getPoints())
                .fillColor(getFillColor())
                .dottedStroke(isDottedStroke())
                .stroke(new Stroke(getLineWidth(), getColor()));
        // addOverlay returns the general overlay type, so the result is cast to Polygon to reach
        // the polygon setters used below.
        overlay = (Polygon) map.addOverlay(options);
    }

    @Override
    public void remove() {
        if (overlay != null) {
            overlay.remove();
            // With the reference cleared, a repeated remove does nothing and setters only store
            // their values.
            overlay = null;
        }
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (overlay != null) {
            // Because the stroke holds width and color together, a color change rebuilds it with
            // the stored width; with the default width of 5, setColor(c) applies new Stroke(5, c).
            overlay.setStroke(new Stroke(getLineWidth(), color));
        }
    }

    public void setDottedStroke(boolean dotted) {
        this.dottedStroke = dotted;
        if (overlay != null && options != null) {
            // The flag is already stored above, so even when this branch is skipped the next
            // addToMap picks it up.
            overlay.setDottedStroke(dotted);
        }
    }

    @Override
    public void setFillColor(int color) {
        this.fillColor = color;
        if (overlay != null) {
            overlay.setFillColor(color);
        }
    }

    @Override
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        if (overlay != null) {
            // The width change likewise reuses the stored color, so setting color and width in
            // either order leaves both new values on the stroke.
            overlay.setStroke(new Stroke(lineWidth, getColor()));
        }
    }

    @Override
    public void setPoints(ReadableArray points) {
        // 先将点坐标转换为 List<LatLng>
        List<LatLng> latLngPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            ReadableMap pointMap = points.getMap(i);
            double lat = pointMap.getDouble("latitude");
            double lng = pointMap.getDouble("longitude");
            // Latitude and longitude go into the Baidu LatLng as given, with no conversion step.
            LatLng point = new LatLng(lat, lng);
            latLngPoints.add(point);
        }
        // Each call replaces the whole list, and the live overlay receives this same list.
        this.points = latLngPoints;
        if (overlay != null) {
            overlay.setPoints(this.points);
        }
    }
}
