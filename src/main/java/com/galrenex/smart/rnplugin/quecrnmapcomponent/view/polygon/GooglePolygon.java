/*
 * Keeps a polygon's vertices, stroke color, fill color and stroke width for a Google map, and
 * mirrors changes onto the drawn shape. Each setter writes a field first and then updates the live
 * shape only if one exists, so configuration may come before or after addToMap. addToMap builds
 * the shape from the current fields, and remove discards it while the fields keep their values for
 * a later addToMap. Points come from React Native maps with latitude and longitude keys and are
 * used without conversion.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polygon;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import mapoverlay.MapAware;

public class GooglePolygon extends QPolygon implements MapAware<GoogleMap> {
    /**
     * setColor writes this field, and addToMap reads it back through getStrokeColor.
     */
    private int strokeColor = 0xAA00FF00;
    /**
     * Null before addToMap and after remove, and every setter uses it to decide whether to touch a
     * live shape.
     */
    private Polygon overlay;
    private int fillColor = 0xAAFFFF00;
    private int lineWidth = 5;
    /**
     * Stays null until setPoints runs, and addToMap passes it straight to addAll.
     */
    private List<LatLng> points;

    public GooglePolygon(Context context) {
        super(context);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Returns the live shape, or null when none is drawn.
     */
    public Object getOverlayView() {
        return overlay;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void addToMap(GoogleMap map) {
        PolygonOptions options = new PolygonOptions()
                .addAll(getPoints())
                .strokeColor(getStrokeColor())
                .strokeWidth(getLineWidth())
                .fillColor(getFillColor());
        // The shape is kept so that later setters and remove can reach it.
        overlay = map.addPolygon(options);
    }

    @Override
    public void remove() {
        if (overlay != null) {
            overlay.remove();
            // Clearing the reference makes a repeated remove do nothing.
            overlay = null;
        }
    }

    @Override
    public void setColor(int color) {
        this.strokeColor = color;
        if (overlay != null) {
            overlay.setStrokeColor(color);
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
            overlay.setStrokeWidth(lineWidth);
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
            // The pair is wrapped in a Google LatLng unchanged.
            LatLng point = new LatLng(lat, lng);
            latLngPoints.add(point);
        }
        // A new list replaces the old one each time, so earlier points never linger.
        this.points = latLngPoints;
        if (overlay != null) {
            overlay.setPoints(this.points);
        }
    }
}
