/*
 * Connects a React Native map component to an AMap MapView. It creates the view and drives its
 * lifecycle, applies props such as map type, style, gestures, zoom and logo position, and turns
 * SDK callbacks into named JS events through EventEmitter. createViewInstance must run first,
 * because it sets mapView, aMap and reactContext, which the other methods use. bindMapListeners
 * then wires one shared MapEventListener to the map. MapAware children attach to the AMap, and
 * AmapMarker children are indexed by SDK marker id in markers, which the tap handling and
 * info-window code read. Positions cross the bridge through CoordinateConverter2 and
 * EventEmitter.toWritableMap, both using MapConfig's coordinate type.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker.AmapMarker;

import map.coords.CoordinateConverter2;
import logging.Logger;
import mapapi.MapViewInterface;
import app.geo.EventEmitter;
import mapoverlay.MapAware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 高德地图
 */

public class AmapMapViewManager implements MapViewInterface {
    MapView mapView;
    ThemedReactContext reactContext;
    /**
     * One instance serves every registered callback type, and removeListeners unregisters it by
     * this same reference.
     */
    private final MapEventListener eventListener = new MapEventListener();
    /**
     * True from the first onCameraChange of a movement until the matching onCameraChangeFinish; it
     * decides whether a change is reported as a start or as a continuation.
     */
    private boolean cameraMoving = false;
    /**
     * Keyed by the SDK Marker id, so callbacks that receive only a Marker can find the React
     * marker view.
     */
    private final HashMap<String, AmapMarker> markers = new HashMap<>();
    /**
     * Holds one transparent container per marker id, created lazily by getInfoWindow and handed to
     * the matching AmapMarker as the parent of its info-window content.
     */
    private final HashMap<String, ViewGroup> infoWindowGroups = new HashMap<>();
    AMap aMap;
    /**
     * Makes onHostDestroy run its teardown only once per created view; createViewInstance resets
     * it.
     */
    private boolean destroyed = false;


    /**
     * Builds the MapView and must be called before any other method, because mapView, aMap and
     * reactContext are null until it runs.
     */
    @Override
    public ViewGroup createViewInstance(ThemedReactContext context) {
        mapView = new MapView(context);

        // A null bundle means the view starts with no saved instance state.
        mapView.onCreate(null);

        // The view is resumed at once rather than waiting for a host resume callback.
        mapView.onResume();

        // Cached here for the methods that read aMap directly instead of calling mapView.getMap().
        aMap = mapView.getMap();

        this.reactContext = context;

        // Reset so that onHostDestroy can tear down this newly created view.
        this.destroyed = false;

        Logger.log("AmapMapViewManager", "create map view: " + mapView.hashCode());

        //透明InfoWindow的引用
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                ViewGroup infoWindowGroup = infoWindowGroups.get(marker.getId());

                if (infoWindowGroup == null) {
                    infoWindowGroup = new LinearLayout(reactContext);
                    infoWindowGroup.setBackgroundColor(Color.TRANSPARENT);
                    infoWindowGroups.put(marker.getId(), infoWindowGroup);

                    AmapMarker annotation = markers.get(marker.getId());
                    if (annotation != null) {
                        annotation.setInfoWindowParentView(infoWindowGroup);
                    }
                }
                return infoWindowGroup;
            }

            // Returns null because the whole window comes from getInfoWindow, so there is no
            // separate contents view.
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        return mapView;
    }


    /**
     * Must run after createViewInstance, since it reads mapView. Every callback goes to the single
     * eventListener, and the info-window adapter set in createViewInstance is left in place.
     */
    @Override
    public void bindMapListeners() {
        AMap map = mapView.getMap();
        map.setOnMarkerClickListener(eventListener);
        map.setOnMapClickListener(eventListener);
        map.setOnPOIClickListener(eventListener);
        map.setOnMapLongClickListener(eventListener);
        map.setAMapGestureListener(eventListener);
        map.setOnCameraChangeListener(eventListener);
        map.setOnMapLoadedListener(eventListener);
        map.setOnMarkerDragListener(eventListener);
        map.setOnInfoWindowClickListener(eventListener);
    }

    /**
     * Clears the active state of every other tracked marker that has the hide-on-marker-tap flag
     * set; markers without that flag keep their state.
     */
    private void deactivateOthers(AmapMarker menuMarker) {
        for (String markerID : markers.keySet()) {
            AmapMarker reactMarker = markers.get(markerID);
            if (menuMarker.getId() != reactMarker.getId() && reactMarker.isHideInfoWindowWhenTapOnMarker()) {
                reactMarker.setActive(false);
            }
        }
    }

    /**
     * A null or empty center map is ignored. Otherwise the latitude and longitude are converted
     * from the configured coordinate type to AMap coordinates, and the camera animates there while
     * keeping its zoom.
     */
    @Override
    public void moveCamera(ReadableMap center) {
        if (center != null) {
            if (!center.toHashMap().isEmpty()) {

                CoordinateConverter2 converter = new CoordinateConverter2(center.getDouble("latitude"), center.getDouble("longitude"), MapConfig.getCoordinateType());
                LatLng latLng = converter.getAmapLatLng();

                mapView.getMap().animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /**
     * A null value, or a call made before createViewInstance, changes nothing. A value of 1
     * selects map type 6 and any other value the normal type; for example, 0 and 2 both give
     * MAP_TYPE_NORMAL.
     */
    @Override
    public void setMapStyle(Integer mapStyle) {
        if (aMap != null) {
            if (mapStyle != null) {
                if (mapStyle.intValue() == 1) {
                    aMap.setMapType(6);
                } else {
                    //标准地图模式
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
            }
        }
    }

    /**
     * Children that are not MapAware are ignored.
     */
    @Override
    public void addView(View childView, int childPosition) {
        if (childView instanceof MapAware) {
            ((MapAware) childView).attachToMap(mapView.getMap());
            // The SDK Marker from getOverlayView supplies the id that keys markers and
            // infoWindowGroups; a null overlay leaves the marker untracked.
            if (childView instanceof AmapMarker) {
                AmapMarker annotation = (AmapMarker) childView;

                Marker marker = (Marker) annotation.getOverlayView();
                if (marker != null) {
                    markers.put(marker.getId(), annotation);
                    // An info window requested before this marker was registered already has a
                    // container, which is handed over here so the marker renders into it.
                    ViewGroup infoWindowGroup = infoWindowGroups.get(marker.getId());
                    if (infoWindowGroup != null) {
                        annotation.setInfoWindowParentView(infoWindowGroup);
                    }
                }
            }
        }
    }

    @Override
    public void onHostResume() {
        mapView.onResume();
    }


    @Override
    public void onHostPause() {
        mapView.onPause();
    }


    /**
     * Teardown order is: mark destroyed, stop receiving lifecycle events, unregister map
     * callbacks, clear all overlays, then destroy the view. A second call returns at once.
     */
    @Override
    public void onHostDestroy() {
        if (destroyed) {
            return;
        }

        Logger.log("AmapMapViewManager", "destroy map view: " + mapView.hashCode());

        // Set before the teardown steps so that any later call stops at the guard.
        this.destroyed = true;
        this.reactContext.removeLifecycleEventListener(this);

        removeListeners();

        mapView.getMap().clear();

        mapView.onDestroy();
    }

    /**
     * Undoes bindMapListeners and the adapter from createViewInstance. The gesture listener and
     * info-window adapter are cleared by setting them to null.
     */
    private void removeListeners() {
        aMap.removeOnMarkerClickListener(eventListener);
        aMap.removeOnMapClickListener(eventListener);
        aMap.removeOnPOIClickListener(eventListener);
        aMap.removeOnMapLongClickListener(eventListener);
        aMap.removeOnCameraChangeListener(eventListener);
        aMap.removeOnMapLoadedListener(eventListener);
        aMap.removeOnMarkerDragListener(eventListener);
        aMap.removeOnInfoWindowClickListener(eventListener);
        aMap.setAMapGestureListener(null);
        aMap.setInfoWindowAdapter(null);
    }

    /**
     * The child is looked up among mapView's own children by index, and an out-of-range index
     * yields null, so nothing happens. For a marker, its id entry is dropped from markers before
     * the element removes itself from the map.
     */
    @Override
    public void removeViewAt(int index) {
        View child = mapView.getChildAt(index);

        if (child instanceof MapAware) {

            if (child instanceof AmapMarker) {
                Marker marker = (Marker) ((AmapMarker) child).getOverlayView();
                if (marker != null) {
                    markers.remove(marker.getId());
                }
            }

            MapAware mapElement = (MapAware) child;
            mapElement.remove();
        }
    }

    /**
     * Props are applied through the individual setters; the initial props map is not read.
     */
    @Override
    public void setInitialProps(ReadableMap initialProps) {
    }

    /**
     * A blank or whitespace-only name disables custom styling. Otherwise ".data" is appended and
     * the asset is copied to app storage: for example, "blue" is read from the asset
     * "customConfigdir/blue.data", written to "<filesDir>/blue.data", and that copy becomes the
     * style data path.
     */
    @Override
    public void setCustomMapStyle2(String customMapStyle) {
        boolean customStylingEnabled = !customMapStyle.trim().equals("");
        CustomMapStyleOptions styleOptions = new CustomMapStyleOptions();
        if (customStylingEnabled) {
            customMapStyle = customMapStyle + ".data";

            String path = copyStyleFile(reactContext, customMapStyle);
            // If the copy failed before the files directory was resolved, the returned path starts
            // with the text "null", so this check turns styling off.
            if (path.contains("null")) {
                customStylingEnabled = false;
                Log.i("error", "本地个性化地图模板文件路径没有找到");
            } else {
                styleOptions.setStyleDataPath(path);
            }
        }

        // Applied in every case, so a blank name also switches off a style set earlier.
        styleOptions.setEnable(customStylingEnabled);
        mapView.getMap().setCustomMapStyle(styleOptions);
    }

    /**
     * 拷贝个性化地图模板文件
     */
    private String copyStyleFile(Context context, String customMapStyle) {

        // Copies the named asset from the customConfigdir folder into the app's files directory,
        // replacing any existing file, and returns the destination path.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        byte[] buffer;
        String customStorePath = null;
        try {
            inputStream = context.getAssets().open("customConfigdir/" + customMapStyle);
            // The buffer is sized from available() and filled by a single read call.
            int size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            customStorePath = context.getFilesDir().getAbsolutePath();

            File file = new File(customStorePath + "/" + customMapStyle);
            // Any existing copy is deleted first, so each call rewrites the file from the current
            // asset.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            outputStream = new FileOutputStream(file);
            outputStream.write(buffer);

        } catch (IOException e) {
            // A failed copy is only logged; the method still returns the destination path built
            // from customStorePath.
            Log.e("CustomMapDemo", "Copy custom style file failed", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("CustomMapDemo", "Close stream failed", e);
                // Only a failure while closing the streams makes the method return null.
                return null;
            }
        }

        return customStorePath + "/" + customMapStyle;
    }

    /**
     * In dark mode the requested type is replaced by the night type; otherwise mapType is passed
     * to the SDK unchanged.
     */
    @Override
    public void setMapType(int mapType) {

        if (QuecDarkModeUtil.INSTANCE.isDarkMode(mapView.getContext())) {
            aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        } else {
            mapView.getMap().setMapType(mapType);
        }

    }

    @Override
    public void setMyLocationEnabled2(boolean myLocationEnabled) {
        mapView.getMap().setMyLocationEnabled(myLocationEnabled);
    }

    @Override
    public void setZoomControlsEnabled2(boolean zoomControlsEnabled) {
        mapView.getMap().getUiSettings().setZoomControlsEnabled(zoomControlsEnabled);
    }

    @Override
    public void setLogoPosition(int logoPositionNumber) {
        UiSettings settings = mapView.getMap().getUiSettings();
        // A value of 2 puts the logo at bottom center and 4 at bottom right; every other value,
        // such as 1 or 3, puts it at bottom left.
        switch (logoPositionNumber) {
            case 2:
                settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_CENTER);
                break;
            case 4:
                settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
                break;
            default:
                settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
                break;
        }
    }

    @Override
    public void setTrafficEnabled(boolean trafficEnabled) {
        mapView.getMap().setTrafficEnabled(trafficEnabled);
    }

    @Override
    public void setTiltGesturesEnabled2(boolean tiltGesturesEnabled) {
        mapView.getMap().getUiSettings().setTiltGesturesEnabled(tiltGesturesEnabled);
    }

    @Override
    public void setIndoorEnabled(boolean indoorEnabled) {
    }

    /**
     * Animates to an absolute zoom level while the center stays where it is.
     */
    @Override
    public void zoomTo(float zoomLevel) {
        CameraUpdate zoomTo = CameraUpdateFactory.zoomTo(zoomLevel);
        mapView.getMap().animateCamera(zoomTo);
    }

    @Override
    public void setMaxZoomLevel2(float maxZoomLevel) {
        mapView.getMap().setMaxZoomLevel(maxZoomLevel);
    }

    @Override
    public void setMinZoomLevel2(float minZoomLevel) {
        mapView.getMap().setMinZoomLevel(minZoomLevel);
    }

    @Override
    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        mapView.getMap().getUiSettings().setZoomGesturesEnabled(zoomGesturesEnabled);
    }

    @Override
    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        mapView.getMap().getUiSettings().setScrollGesturesEnabled(scrollGesturesEnabled);
    }

    @Override
    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(rotateGesturesEnabled);
    }

    /**
     * An empty array leaves the camera unchanged. Each entry's latitude and longitude is converted
     * and added to one bounds builder, and the camera then animates to fit all the points with 200
     * pixels of padding.
     */
    @Override
    public void fitBounds(ReadableArray markers) {
        if (markers.size() > 0) {
            LatLngBounds.Builder mbuilder = new LatLngBounds.Builder();
            for (int i = 0; i < markers.size(); i++) {
                ReadableMap ll = markers.getMap(i);

                CoordinateConverter2 converter = new CoordinateConverter2(ll.getDouble("latitude"), ll.getDouble("longitude"), MapConfig.getCoordinateType());
                LatLng latLng = converter.getAmapLatLng();
                //往构建中添加点集合
                mbuilder.include(latLng);
            }
            //往地图绑定数据
            mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(mbuilder.build(), 200));
        }
    }

    /**
     * Turns SDK callbacks into JS events sent on mapView, converting each position to the
     * configured coordinate type. It also keeps the markers' active states in step with taps.
     */
    private class MapEventListener implements
            AMap.OnMarkerClickListener,
            AMap.OnMapClickListener,
            AMap.OnPOIClickListener,
            AMap.OnMapLongClickListener,
            AMapGestureListener,
            AMap.OnCameraChangeListener,
            AMap.OnMapLoadedListener,
            AMap.OnMarkerDragListener,
            AMap.InfoWindowAdapter,
            AMap.OnInfoWindowClickListener {

        /**
         * The event is sent for any marker, tracked or not. A tracked marker flips its active
         * state only when its active prop is set, and then the other markers are deactivated.
         * Returning true marks the click as handled here.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            AmapMarker amapMarker = markers.get(marker.getId());
            WritableMap event = EventEmitter.toWritableMap(marker.getPosition(), MapConfig.getCoordinateType());
            EventEmitter.sendEvent(reactContext, mapView, "onMarkerClick", event);

            if (amapMarker != null) {
                if (amapMarker.getPropActive()) {
                    amapMarker.setActive(!amapMarker.getActive());
                }
                deactivateOthers(amapMarker);
            }
            return true;
        }

        /**
         * Sends the tapped position, then deactivates the markers that hide their info window on a
         * map tap.
         */
        @Override
        public void onMapClick(LatLng latLng) {
            WritableMap visibleRegion = EventEmitter.toWritableMap(latLng, MapConfig.getCoordinateType());
            EventEmitter.sendEvent(reactContext, mapView, "onMapClick", visibleRegion);
            deactivateMarkers();
        }

        @Override
        public void onPOIClick(Poi poi) {
            // The POI's name and id are added to its converted coordinate.
            WritableMap visibleRegion = EventEmitter.toWritableMap(poi.getCoordinate(), MapConfig.getCoordinateType());
            visibleRegion.putString("name", poi.getName());
            visibleRegion.putString("id", poi.getPoiId());
            EventEmitter.sendEvent(reactContext, mapView, "onMapPoiClick", visibleRegion);
        }

        @Override
        public void onMapLongClick(LatLng latLng) {
            EventEmitter.sendEvent(reactContext, mapView, "onMapLongClick", EventEmitter.toWritableMap(latLng, MapConfig.getCoordinateType()));
        }

        @Override
        public void onDoubleTap(float x, float y) {

            // The x and y values are truncated to whole pixels and then projected to a map
            // position.
            Point touchPoint = new Point((int) x, (int) y);
            LatLng latLng = aMap.getProjection().fromScreenLocation(touchPoint);
            EventEmitter.sendEvent(reactContext, mapView, "onMapDoubleClick", EventEmitter.toWritableMap(latLng, MapConfig.getCoordinateType()));
        }

        /**
         * This and the following gesture callbacks are required by AMapGestureListener and do
         * nothing.
         */
        @Override
        public void onSingleTap(float v, float v1) {

        }

        @Override
        public void onFling(float v, float v1) {

        }

        @Override
        public void onScroll(float v, float v1) {

        }

        @Override
        public void onLongPress(float v, float v1) {

        }

        @Override
        public void onDown(float v, float v1) {

        }

        @Override
        public void onUp(float v, float v1) {

        }

        @Override
        public void onMapStable() {

        }

        /**
         * Works with onCameraChangeFinish through cameraMoving. For the sequence change, change,
         * finish, the events sent are onMapStatusChangeStart, onMapStatusChange and
         * onMapStatusChangeFinish. Each payload holds the converted target and the zoom level.
         */
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            WritableMap visibleRegion = EventEmitter.toWritableMap(cameraPosition.target, MapConfig.getCoordinateType());
            visibleRegion.putDouble("zoomLevel", cameraPosition.zoom);

            if (cameraMoving) {
                EventEmitter.sendEvent(reactContext, mapView, "onMapStatusChange", visibleRegion);
            } else {
                cameraMoving = true;

                EventEmitter.sendEvent(reactContext, mapView, "onMapStatusChangeStart", visibleRegion);
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            WritableMap visibleRegion = EventEmitter.toWritableMap(cameraPosition.target, MapConfig.getCoordinateType());
            visibleRegion.putDouble("zoomLevel", cameraPosition.zoom);

            EventEmitter.sendEvent(reactContext, mapView, "onMapStatusChangeFinish", visibleRegion);
            // Clearing the flag after sending lets the next movement begin with a start event
            // again.
            cameraMoving = false;
        }

        @Override
        public void onMapLoaded() {
            // Sent with an empty payload.
            EventEmitter.sendEvent(reactContext, mapView, "onMapLoaded", Arguments.createMap());
        }

        @Override
        public void onMarkerDragStart(Marker marker) {
            EventEmitter.sendEvent(reactContext, mapView, "onMarkerDragStart", EventEmitter.toWritableMap(marker.getPosition(), MapConfig.getCoordinateType()));
        }


        @Override
        public void onMarkerDrag(Marker marker) {
            EventEmitter.sendEvent(reactContext, mapView, "onMarkerDrag", EventEmitter.toWritableMap(marker.getPosition(), MapConfig.getCoordinateType()));
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            EventEmitter.sendEvent(reactContext, mapView, "onMarkerDragEnd", EventEmitter.toWritableMap(marker.getPosition(), MapConfig.getCoordinateType()));
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Uses the same logic as the adapter in createViewInstance, sharing infoWindowGroups
            // and markers.
            ViewGroup infoWindowGroup = infoWindowGroups.get(marker.getId());

            if (infoWindowGroup == null) {
                infoWindowGroup = new LinearLayout(reactContext);
                infoWindowGroup.setBackgroundColor(Color.TRANSPARENT);
                infoWindowGroups.put(marker.getId(), infoWindowGroup);

                AmapMarker annotation = markers.get(marker.getId());
                if (annotation != null) {
                    annotation.setInfoWindowParentView(infoWindowGroup);
                }
            }
            return infoWindowGroup;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            // The onTouch event targets the marker's info-window view rather than mapView. It is
            // skipped when the marker is untracked or has no info-window view.
            AmapMarker annotation = markers.get(marker.getId());
            if (annotation != null && annotation.getInfoWindowView() != null) {
                EventEmitter.sendEvent(reactContext, annotation.getInfoWindowView(), "onTouch", EventEmitter.toWritableMap(marker.getPosition(), MapConfig.getCoordinateType()));
            }
        }
    }

    /**
     * Runs after each map tap, once onMapClick has been sent.
     */
    private void deactivateMarkers() {
        // Markers whose hide-on-map-tap flag is true are set inactive; the others keep their
        // state.
        for (String markerID : markers.keySet()) {
            AmapMarker reactMarker = markers.get(markerID);
            if (reactMarker != null) {
                if (reactMarker.isHideInfoWindowWhenTapOnMap()) {
                    reactMarker.setActive(false);
                }
            }
        }
    }

}
