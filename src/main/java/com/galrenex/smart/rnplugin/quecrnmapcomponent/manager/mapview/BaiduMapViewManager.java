/*
 * Drives one Baidu MapView for QMapViewManager. createViewInstance sets the context, view and map
 * fields that every other method reads, so it must run first. Child overlays that implement
 * MapAware attach to or leave the map as the parent view changes. Host lifecycle events are passed
 * on to the MapView, and onHostDestroy tears it down at most once.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import mapapi.MapViewInterface;
import mapoverlay.MapAware;

/**
 * Drives one Baidu MapView. Coordinates are used as given, as the Baidu overlays take theirs; a
 * Baidu marker builds and shows its own info window, so the map needs no adapter.
 */
public class BaiduMapViewManager implements MapViewInterface {
    /**
     * All three fields are set in createViewInstance and left null until it runs.
     */
    private ThemedReactContext reactContext;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Set by onHostDestroy so that teardown runs at most once.
     */
    private boolean destroyed = false;

    @Override
    public ViewGroup createViewInstance(ThemedReactContext context) {
        reactContext = context;
        mapView = new MapView(context);
        // No Activity lifecycle is forwarded yet, so the map is resumed here to run.
        mapView.onResume();
        // BaiduMap is the controller behind the view; the camera, layer and gesture calls below go
        // through it.
        baiduMap = mapView.getMap();
        // Cleared again so that a driver reused for a new view can be torn down once more.
        destroyed = false;
        return mapView;
    }

    @Override
    public void bindMapListeners() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addView(View child, int index) {
        // Only MapAware children are attached to the map; any other view stays in the tree without
        // being drawn on it.
        if (child instanceof MapAware) {
            ((MapAware<BaiduMap>) child).attachToMap(baiduMap);
        }
    }

    @Override
    public void removeViewAt(int index) {
        // Reads the child from the view, so this must run before the parent removes it, which
        // QMapViewManager.removeViewAt ensures.
        View child = mapView.getChildAt(index);
        if (child instanceof MapAware) {
            ((MapAware<?>) child).remove();
        }
    }

    @Override
    public void setInitialProps(ReadableMap initialProps) {
    }

    @Override
    public void onHostResume() {
        mapView.onResume();
    }

    @Override
    public void onHostPause() {
        mapView.onPause();
    }

    @Override
    public void onHostDestroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Leaving the listener list stops later host events from reaching a destroyed MapView;
        // this guard covers both the drop-view and host-destroy paths.
        reactContext.removeLifecycleEventListener(this);
        mapView.onDestroy();
    }

    @Override
    public void moveCamera(ReadableMap center) {
        // A null or empty map leaves the camera where it is.
        if (center != null && !center.toHashMap().isEmpty()) {
            // Only the centre moves, and the zoom stays as it is.
            LatLng target = new LatLng(center.getDouble("latitude"), center.getDouble("longitude"));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(target));
        }
    }

    @Override
    public void fitBounds(ReadableArray points) {
        // An empty array leaves the camera unchanged.
        if (points.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                ReadableMap point = points.getMap(i);
                builder.include(new LatLng(point.getDouble("latitude"), point.getDouble("longitude")));
            }
            // Animates so that every given point lies inside the visible area.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    @Override
    public void zoomTo(float zoomLevel) {
        // Changes the zoom only, keeping the current centre.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
    }

    @Override
    public void setMapType(int mapType) {
        // The int from JS is passed unchanged, so it has to be a Baidu map type value.
        baiduMap.setMapType(mapType);
    }

    @Override
    public void setMapStyle(Integer mapStyle) {
    }

    @Override
    public void setCustomMapStyle2(String customMapStyle) {
    }

    @Override
    public void setMyLocationEnabled2(boolean enabled) {
        baiduMap.setMyLocationEnabled(enabled);
    }

    @Override
    public void setZoomControlsEnabled2(boolean enabled) {
        // Zoom buttons belong to the MapView, not to the BaiduMap controller.
        mapView.showZoomControls(enabled);
    }

    @Override
    public void setTiltGesturesEnabled2(boolean enabled) {
        // The tilt prop maps onto Baidu's overlooking gesture.
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(enabled);
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        baiduMap.getUiSettings().setZoomGesturesEnabled(enabled);
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        baiduMap.getUiSettings().setScrollGesturesEnabled(enabled);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        baiduMap.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        baiduMap.setTrafficEnabled(enabled);
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
    }

    @Override
    public void setLogoPosition(int position) {
        // 2 gives bottom center and 4 bottom right; any other number bottom left, as on AMap.
        switch (position) {
            case 2:
                mapView.setLogoPosition(LogoPosition.logoPostionCenterBottom);
                break;
            case 4:
                mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
                break;
            default:
                mapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
                break;
        }
    }

    /** The SDK sets both limits at once, so the other one is kept. */
    @Override
    public void setMaxZoomLevel2(float maxZoomLevel) {
        // For example, with the minimum at 4, setting the maximum to 18 calls
        // setMaxAndMinZoomLevel(18, 4).
        baiduMap.setMaxAndMinZoomLevel(maxZoomLevel, baiduMap.getMinZoomLevel());
    }

    @Override
    public void setMinZoomLevel2(float minZoomLevel) {
        // Keeps the current maximum; with the maximum at 18, setting the minimum to 5 calls
        // setMaxAndMinZoomLevel(18, 5).
        baiduMap.setMaxAndMinZoomLevel(baiduMap.getMaxZoomLevel(), minZoomLevel);
    }
}
