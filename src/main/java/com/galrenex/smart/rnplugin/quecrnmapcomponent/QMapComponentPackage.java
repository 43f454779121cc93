/*
 * React Native asks this package for its modules and view managers, and each call builds a fresh
 * set for that context. The three modules and six view managers together make the map component.
 * The view managers pick their map SDK per view, while the modules give JS search, location and
 * map settings.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.QInfoWindowManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.QMapViewManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.QMarkerManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.QPolygonManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.QPolylineManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.QTrajectoryManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.location.QGeolocationModule;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.search.QMapSearchModule;

import java.util.Arrays;
import java.util.List;

/**
 * The map component for the panel's React instance: MapConfig with the search and location
 * modules it starts (made first, MapConfig reaches them through getInstance), and the map and
 * overlay views.
 */
public class QMapComponentPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Java evaluates these arguments left to right, so the search and location modules already
        // exist when MapConfig's constructor runs.
        return Arrays.asList(new QMapSearchModule(reactContext), new QGeolocationModule(reactContext),
                new MapConfig(reactContext));
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // QMapView, plus the components placed inside it: markers (which carry the info window),
        // polygons, polylines and trajectories.
        return Arrays.asList(new QMapViewManager(), new QMarkerManager(), new QInfoWindowManager(),
                new QPolygonManager(), new QPolylineManager(), new QTrajectoryManager());
    }
}
