/*
 * Bridges the JS map component to one of three SDK-specific map drivers. createViewInstance builds
 * a driver, lets it create the native view and records the pair. Every prop setter and child
 * change then looks up the driver by view and forwards to it. The same driver receives host
 * lifecycle events, and it is torn down when React drops the view.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview.AmapMapViewManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview.BaiduMapViewManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview.GoogleMapViewManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;

import java.util.WeakHashMap;

import mapapi.MapViewInterface;
import mapconfig.MapProviderConfig;

/**
 * The JS map component ("QMapView"): each view is driven by the map view manager of the chosen
 * SDK (Google for Google, Baidu for Baidu, AMap otherwise). Props and overlay children are
 * handed to it.
 */
public class QMapViewManager extends ViewGroupManager<ViewGroup> {
    /**
     * Keyed by the native view a driver created. Weak keys let an entry go once its view is
     * unreachable, and onDropViewInstance removes it explicitly.
     */
    private final WeakHashMap<View, MapViewInterface> maps = new WeakHashMap<>();

    /**
     * Reads the provider afresh on each call and compares it with MapConfig's constant; the
     * overlay managers use this too.
     */
    static boolean isGoogle(ThemedReactContext context) {
        return MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_GOOGLE;
    }

    static boolean isBaidu(ThemedReactContext context) {
        return MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_BAIDU;
    }

    @NonNull
    @Override
    public String getName() {
        return "QMapView";
    }

    @NonNull
    @Override
    protected ViewGroup createViewInstance(@NonNull ThemedReactContext context) {
        // Any provider that is neither Google nor Baidu falls through to AMap.
        MapViewInterface map = isGoogle(context) ? new GoogleMapViewManager()
                : isBaidu(context) ? new BaiduMapViewManager() : new AmapMapViewManager();
        // Order matters: the driver creates its view first, then binds its listeners, then joins
        // the host lifecycle, and is only then stored so that prop setters can find it.
        ViewGroup view = map.createViewInstance(context);
        map.bindMapListeners();
        // The driver receives resume, pause and destroy events from the React host.
        context.addLifecycleEventListener(map);
        maps.put(view, map);
        return view;
    }

    /**
     * Gives null for a view not created here or already dropped.
     */
    public MapViewInterface getMap(View view) {
        return maps.get(view);
    }

    @Override
    public void addView(ViewGroup parent, View child, int index) {
        // The child joins the native view first and the driver is told second, so at that point
        // the driver sees the child at that index.
        parent.addView(child, index);
        maps.get(parent).addView(child, index);
    }

    @Override
    public void removeViewAt(ViewGroup parent, int index) {
        // The driver goes first because it may still read the child at that index from the view;
        // BaiduMapViewManager.removeViewAt does so via getChildAt.
        maps.get(parent).removeViewAt(index);
        parent.removeViewAt(index);
    }

    @Override
    public void onDropViewInstance(ViewGroup view) {
        // Removing the entry both frees it and hands back the driver for teardown; a view not
        // created here gives null and is skipped.
        MapViewInterface map = maps.remove(view);
        if (map != null) {
            map.onHostDestroy();
        }
    }

    /**
     * Each prop below is forwarded unchanged to the view's driver. Some JS names differ from the
     * driver call: overlookEnabled sets tilt gestures, and showsUserLocation sets the location
     * layer.
     */
    @ReactProp(name = "initialProps")
    public void setInitialProps(ViewGroup view, ReadableMap props) {
        maps.get(view).setInitialProps(props);
    }

    @ReactProp(name = "center")
    public void setCenter(ViewGroup view, ReadableMap center) {
        // A null or empty center leaves the camera alone in the Baidu driver.
        maps.get(view).moveCamera(center);
    }

    @ReactProp(name = "visualRange")
    public void setVisualRange(ViewGroup view, ReadableArray points) {
        // Moves the camera to take in all the given points; an empty array does nothing in the
        // Baidu driver.
        maps.get(view).fitBounds(points);
    }

    @ReactProp(name = "zoomLevel")
    public void setZoomLevel(ViewGroup view, float zoomLevel) {
        maps.get(view).zoomTo(zoomLevel);
    }

    @ReactProp(name = "mapType")
    public void setMapType(ViewGroup view, int mapType) {
        maps.get(view).setMapType(mapType);
    }

    @ReactProp(name = "mapStyle")
    public void setMapStyle(ViewGroup view, int mapStyle) {
        maps.get(view).setMapStyle(mapStyle);
    }

    @ReactProp(name = "customMapStyle")
    public void setCustomMapStyle(ViewGroup view, String style) {
        maps.get(view).setCustomMapStyle2(style);
    }

    @ReactProp(name = "showsUserLocation")
    public void setMyLocationEnabled(ViewGroup view, boolean enabled) {
        maps.get(view).setMyLocationEnabled2(enabled);
    }

    @ReactProp(name = "zoomControlsEnabled")
    public void setZoomControlsEnabled(ViewGroup view, boolean enabled) {
        maps.get(view).setZoomControlsEnabled2(enabled);
    }

    @ReactProp(name = "overlookEnabled")
    public void setTiltGesturesEnabled(ViewGroup view, boolean enabled) {
        maps.get(view).setTiltGesturesEnabled2(enabled);
    }

    @ReactProp(name = "zoomGesturesEnabled")
    public void setZoomGesturesEnabled(ViewGroup view, boolean enabled) {
        maps.get(view).setZoomGesturesEnabled(enabled);
    }

    @ReactProp(name = "scrollGesturesEnabled")
    public void setScrollGesturesEnabled(ViewGroup view, boolean enabled) {
        maps.get(view).setScrollGesturesEnabled(enabled);
    }

    @ReactProp(name = "rotateGesturesEnabled")
    public void setRotateGesturesEnabled(ViewGroup view, boolean enabled) {
        maps.get(view).setRotateGesturesEnabled(enabled);
    }

    @ReactProp(name = "trafficEnabled")
    public void setTrafficEnabled(ViewGroup view, boolean enabled) {
        maps.get(view).setTrafficEnabled(enabled);
    }

    @ReactProp(name = "indoorEnabled")
    public void setIndoorEnabled(ViewGroup view, boolean enabled) {
        maps.get(view).setIndoorEnabled(enabled);
    }

    @ReactProp(name = "logoPosition")
    public void setLogoPosition(ViewGroup view, int position) {
        maps.get(view).setLogoPosition(position);
    }

    @ReactProp(name = "maxZoomLevel")
    public void setMaxZoomLevel(ViewGroup view, float level) {
        maps.get(view).setMaxZoomLevel2(level);
    }

    @ReactProp(name = "minZoomLevel")
    public void setMinZoomLevel(ViewGroup view, float level) {
        maps.get(view).setMinZoomLevel2(level);
    }
}
