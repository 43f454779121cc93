/*
 * Draws a route from the points prop on the map the view is attached to, and moves a marker along
 * it. Playback progress goes to JavaScript as "onProgress" events. attachToMap chooses a branch by
 * the map object's SDK type and builds that SDK's LatLng list. It adds a marker at the first point
 * and gives everything to that SDK's animator. Every prop setter stores its value and then calls
 * redraw. When the view is on a map, redraw detaches the old animator and builds a new one with
 * the current props. start, pause, reset and seekTo go to whichever animators exist. Before a
 * route is attached, they do nothing.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.AMap;
import com.baidu.mapapi.map.BaiduMap;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import app.geo.EventEmitter;
import map.coords.CoordinateConverter2;
import map.coords.MarkerIcon;
import mapoverlay.MapAware;

/**
 * The JS trajectory ("QTrajectoryView"), a child of QMapView: the route drawn on the map and a
 * marker moved along it by the SDK's animator (AMap: AnimatedTrajectoryPolyline, Google:
 * GoogleTrajectoryAnimator, Baidu: BaiduTrajectoryOverlay); the progress 0..1 goes to JS as
 * "onProgress".
 */
public class QTrajectoryView extends View implements MapAware<Object>, ProgressListener {
    /**
     * Each element is a map with "latitude" and "longitude". While this is null, attachToMap
     * records the map but draws nothing.
     */
    private ReadableArray points;
    /**
     * Defaults used until JavaScript sets the prop. They go unchanged to the animator.
     */
    private int velocity = 1;
    private int lineWidth = 10;
    private int routeColor = 0xaa666666;
    private int passedColor = 0xaaff0000;
    /**
     * The map last attached. Non-null means the view is on a map, and redraw relies on that.
     */
    private Object map;
    private TrajectoryAnimator amapAnimator;
    private TrajectoryPlayerBase googleAnimator;
    private BaiduTrajectoryOverlay baiduAnimator;

    public QTrajectoryView(Context context) {
        super(context);
    }

    @Override
    public void attachToMap(Object map) {
        // The map is stored before the points check. If attach happens first and points come
        // later, setPoints can still draw through redraw.
        this.map = map;
        if (points == null) {
            return;
        }
        if (map instanceof AMap) {
            List<com.amap.api.maps.model.LatLng> route = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                ReadableMap p = points.getMap(i);
                // Only AMap converts: each point goes from MapConfig's coordinate type to AMap
                // coordinates. The Google and Baidu branches use the values as given.
                route.add(new CoordinateConverter2(p.getDouble("latitude"), p.getDouble("longitude"),
                        MapConfig.getCoordinateType()).getAmapLatLng());
            }
            com.amap.api.maps.model.BitmapDescriptor icon =
                    com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(MarkerIcon.createDefaultMarker());
            com.amap.api.maps.model.Marker marker = ((AMap) map).addMarker(new com.amap.api.maps.model.MarkerOptions()
                    .position(route.isEmpty() ? null : route.get(0)).icon(icon).anchor(0.5f, 0.5f));
            amapAnimator = new AnimatedTrajectoryPolyline(this);
            amapAnimator.initialize((AMap) map, marker, route, velocity, lineWidth, routeColor, passedColor, icon, icon);
            // Draws the whole route once after setup. The other SDKs do this step with
            // createMarkers and drawRoute.
            amapAnimator.updateFullLine();
        } else if (map instanceof GoogleMap) {
            List<com.google.android.gms.maps.model.LatLng> route = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                ReadableMap p = points.getMap(i);
                route.add(new com.google.android.gms.maps.model.LatLng(p.getDouble("latitude"), p.getDouble("longitude")));
            }
            com.google.android.gms.maps.model.BitmapDescriptor icon =
                    com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MarkerIcon.createDefaultMarker());
            com.google.android.gms.maps.model.Marker marker = ((GoogleMap) map).addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .position(route.isEmpty() ? null : route.get(0)).icon(icon));
            googleAnimator = new GoogleTrajectoryAnimator(this);
            googleAnimator.attach((GoogleMap) map, marker, route, velocity, lineWidth, routeColor, passedColor, icon, icon);
            googleAnimator.createMarkers();
        } else if (map instanceof BaiduMap) {
            List<com.baidu.mapapi.model.LatLng> route = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                ReadableMap p = points.getMap(i);
                route.add(new com.baidu.mapapi.model.LatLng(p.getDouble("latitude"), p.getDouble("longitude")));
            }
            com.baidu.mapapi.map.BitmapDescriptor icon =
                    com.baidu.mapapi.map.BitmapDescriptorFactory.fromBitmap(MarkerIcon.createDefaultMarker());
            // addOverlay returns the general overlay type, so the result is cast to the Marker
            // that MarkerOptions creates.
            com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) ((BaiduMap) map).addOverlay(new com.baidu.mapapi.map.MarkerOptions()
                    .position(route.isEmpty() ? null : route.get(0)).icon(icon).anchor(0.5f, 0.5f));
            baiduAnimator = new BaiduTrajectoryOverlay(this);
            baiduAnimator.initialize((BaiduMap) map, marker, route, velocity, lineWidth, routeColor, passedColor, icon, icon);
            baiduAnimator.drawRoute();
        }
    }

    @Override
    public void remove() {
        if (amapAnimator != null) {
            amapAnimator.detach();
            amapAnimator = null;
        }
        if (googleAnimator != null) {
            // The Google animator is stopped before it is detached. The other two are only
            // detached.
            googleAnimator.stop();
            googleAnimator.detach();
            googleAnimator = null;
        }
        if (baiduAnimator != null) {
            baiduAnimator.detach();
            baiduAnimator = null;
        }
        // With the map cleared, redraw does nothing until attachToMap runs again.
        map = null;
    }

    /** Draws the route again with the current props, if the view is on a map. */
    private void redraw() {
        // The map is copied first because remove() sets the field to null. Without the copy,
        // attachToMap would receive null.
        Object current = map;
        if (current != null) {
            remove();
            attachToMap(current);
        }
    }

    /**
     * On a map, the new value shows at once. Otherwise it is used at the next attach.
     */
    public void setPoints(ReadableArray points) {
        this.points = points;
        redraw();
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
        redraw();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        redraw();
    }

    public void setRouteColor(int routeColor) {
        this.routeColor = routeColor;
        redraw();
    }

    public void setPassedColor(int passedColor) {
        this.passedColor = passedColor;
        redraw();
    }

    /**
     * Each call goes to every animator that exists. Without a map or points, no animator exists
     * and these calls do nothing.
     */
    public void start() {
        if (amapAnimator != null) amapAnimator.startPlayback();
        if (googleAnimator != null) googleAnimator.start();
        if (baiduAnimator != null) baiduAnimator.startAnimation();
    }

    public void pause() {
        if (amapAnimator != null) amapAnimator.stop();
        if (googleAnimator != null) googleAnimator.stop();
        if (baiduAnimator != null) baiduAnimator.pause();
    }

    public void reset() {
        if (amapAnimator != null) amapAnimator.reset();
        if (googleAnimator != null) googleAnimator.reset();
        if (baiduAnimator != null) baiduAnimator.resetAndRedraw();
    }

    /**
     * The same progress value goes unchanged to the animator.
     */
    public void seekTo(float progress) {
        if (amapAnimator != null) amapAnimator.seekTo(progress);
        if (googleAnimator != null) googleAnimator.seekTo(progress);
        if (baiduAnimator != null) baiduAnimator.seekTo(progress);
    }

    @Override
    public void onProgress(double percent) {
        // Events are sent only when the view lives in a ThemedReactContext, the context React
        // Native gives the views it creates. Otherwise the progress is dropped.
        if (getContext() instanceof ThemedReactContext) {
            WritableMap event = Arguments.createMap();
            // The value is passed on unscaled, so 0.5 from the animator reaches JavaScript as
            // {progress: 0.5}.
            event.putDouble("progress", percent);
            EventEmitter.sendEvent((ThemedReactContext) getContext(), this, "onProgress", event);
        }
    }
}
