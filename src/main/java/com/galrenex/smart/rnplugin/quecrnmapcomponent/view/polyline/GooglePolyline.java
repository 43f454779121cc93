/*
 * Keeps a polyline's points, width and color for a Google map, and mirrors changes onto the drawn
 * line. Each setter writes its field first and updates the live line only when one exists, so
 * setters may run before or after addToMap. addToMap builds the line from the current fields, and
 * remove drops it while the fields keep their values for a later addToMap. Points come from React
 * Native maps and are used unconverted.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polyline;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import mapoverlay.MapAware;

public class GooglePolyline extends QPolyline implements MapAware<GoogleMap> {
    /**
     * Null before addToMap and after remove; the setters use it to decide whether a live line
     * needs updating.
     */
    private Polyline overlay;
    private int lineWidth = 10;
    private int color = 0xAAFF0000;
    /**
     * Null until setPoints runs, and addToMap adds it to the options unchanged.
     */
    private List<LatLng> points;

    public GooglePolyline(Context context) {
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

    @Override
    public void addToMap(GoogleMap map) {
        PolylineOptions options = new PolylineOptions()
                .width(getLineWidth())
                .color(getColor())
                .addAll(getPoints());
        // The line is kept so that later setters and remove can reach it.
        overlay = map.addPolyline(options);
    }

    @Override
    public void remove() {
        if (overlay != null) {
            overlay.remove();
            // A repeated remove does nothing once the reference is cleared.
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
            // The pair is wrapped in a Google LatLng without conversion.
            LatLng point = new LatLng(lat, lng);
            latLngPoints.add(point);
        }
        // Each call replaces the whole list, so points from earlier calls are dropped.
        this.points = latLngPoints;
        if (overlay != null) {
            overlay.setPoints(this.points);
        }
    }
}
