/*
 * Keeps a polygon's vertices, fill color, stroke color and stroke width for an AMap map, and
 * mirrors each change onto the drawn shape. Each setter stores its value in a field and, when a
 * shape already exists, pushes the value to that shape at once, so setters may run before or after
 * addToMap. addToMap builds the shape from whatever the fields hold at that moment. remove drops
 * the shape but keeps the fields, so a later addToMap redraws it with the latest settings.
 * Vertices arrive from React Native as maps with latitude and longitude and are converted before
 * they are stored.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polygon;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;

import java.util.ArrayList;
import java.util.List;

import map.coords.CoordinateConverter2;
import mapoverlay.MapAware;

public class AmapPolygon extends QPolygon implements MapAware<AMap> {
    private PolygonOptions options;
    /**
     * Null until addToMap runs and null again after remove; every setter tests it to decide
     * whether a live shape needs updating.
     */
    private Polygon overlay;
    private int fillColor = 0xAAFFFF00;
    /**
     * Null until setPoints runs; addToMap hands this list to the options as it is, so setPoints is
     * expected to run first.
     */
    private List<LatLng> points;
    private int lineWidth = 5;
    private int color = 0xAA00FF00;

    public AmapPolygon(Context context) {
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

    /**
     * Returns the live shape, or null before addToMap and after remove.
     */
    public Object getOverlayView() {
        return overlay;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void addToMap(AMap map) {
        options = new PolygonOptions().addAll(getPoints())
                .fillColor(getFillColor())
                .strokeWidth(getLineWidth())
                .strokeColor(getColor());
        // The returned shape is kept so that later setters and remove can reach it.
        overlay = map.addPolygon(options);
    }

    @Override
    public void remove() {
        if (overlay != null) {
            overlay.remove();
            // Clearing the reference makes a second remove do nothing and sends later setters back
            // to only storing values.
            overlay = null;
        }
    }

    @Override
    public void setColor(int color) {
        this.color = color;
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
            // Each raw pair goes through CoordinateConverter2 with the type from
            // MapConfig.getCoordinateType(), and the AMap LatLng it yields is what gets stored and
            // drawn.
            LatLng point = new CoordinateConverter2(lat, lng, MapConfig.getCoordinateType()).getAmapLatLng();
            latLngPoints.add(point);
        }
        // A new list replaces the old one on every call, so an empty array stores an empty list
        // instead of keeping earlier points.
        this.points = latLngPoints;
        if (overlay != null) {
            overlay.setPoints(this.points);
        }
    }
}
