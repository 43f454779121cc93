/*
 * Keeps a polyline's points, width, color and dotted flag for a Baidu map, and mirrors changes
 * onto the drawn overlay. Each setter stores its value and updates the live overlay only if one
 * exists, so configuration order relative to addToMap does not matter. addToMap builds the overlay
 * from the current fields, and remove discards it but keeps the fields for a later redraw. Points
 * are taken from React Native maps and used as received.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polyline;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

import mapoverlay.MapAware;

public class BaiduPolyline extends QPolyline implements MapAware<BaiduMap> {
    /**
     * Null before addToMap and after remove, and each setter tests it.
     */
    private Polyline overlay;
    private int lineWidth = 10;
    private int color = 0xAAFF0000;
    /**
     * Null until setPoints runs; addToMap passes it to the options as it is.
     */
    private List<LatLng> points;
    private boolean dottedLine;

    public BaiduPolyline(Context context) {
        super(context);
    }

    public int getColor() {
        return color;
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

    public boolean isDottedLine() {
        return dottedLine;
    }

    @Override
    public void addToMap(BaiduMap map) {
        // addOverlay returns the general overlay type, so the cast is needed to reach the polyline
        // setters used below.
        overlay = (Polyline) map.addOverlay(new PolylineOptions()
                .width(getLineWidth())
                .color(getColor())
                .dottedLine(isDottedLine())
                .points(getPoints()));
    }

    @Override
    public void remove() {
        if (overlay != null) {
            overlay.remove();
            // Clearing the reference makes a repeated remove do nothing and keeps setters from
            // touching a removed line.
            overlay = null;
        }
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (overlay != null) {
            overlay.setColor(color);
        }
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        if (overlay != null) {
            // The flag is stored first, so the next addToMap uses it even when no line exists yet.
            overlay.setDottedLine(dottedLine);
        }
    }

    @Override
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        if (overlay != null) {
            overlay.setWidth(lineWidth);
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
            // The Baidu LatLng takes the values unchanged, with no conversion.
            LatLng point = new LatLng(lat, lng);
            latLngPoints.add(point);
        }
        // A new list replaces the old one, and a live overlay receives this same list.
        this.points = latLngPoints;
        if (overlay != null) {
            overlay.setPoints(this.points);
        }
    }
}
