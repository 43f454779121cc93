/*
 * Creates a Google MapView for a React Native view manager and passes each property setter on to
 * the map once it is ready. Each setter wraps its value in an OnMapReadyCallback and hands it to
 * getMapAsync, so a setter called before the map loads still takes effect later.
 * createViewInstance must run first, because it creates mapView and stores the context that the
 * other methods read. Marker children are kept in a map keyed by view id. Host lifecycle events go
 * straight to the MapView, and the manager also serves as the map's info window adapter.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker.GoogleMarker;

import java.util.HashMap;

import mapapi.MapViewInterface;
import mapoverlay.MapAware;

public class GoogleMapViewManager implements MapViewInterface, GoogleMap.InfoWindowAdapter {

    /**
     * Set in createViewInstance; later read by the location permission check and used to
     * unregister the lifecycle listener in onHostDestroy.
     */
    private ThemedReactContext reactContext;
    /**
     * Enabling my-location needs either the fine or the coarse permission.
     */
    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private MapView mapView;
    protected GoogleMapOptions mapOptions;
    /**
     * Holds each GoogleMarker child added through addView, keyed by its view id.
     */
    private HashMap<Integer, GoogleMarker> markers = new HashMap<>();
    /**
     * Makes onHostDestroy tear the map down at most once; createViewInstance clears it for a new
     * view.
     */
    private boolean destroyed = false;

    @Override
    @NonNull
    public ViewGroup createViewInstance(@NonNull ThemedReactContext themedReactContext) {
        reactContext = themedReactContext;
        mapOptions = new GoogleMapOptions();
        mapView = new MapView(themedReactContext, mapOptions);
        // The MapView needs its lifecycle calls before it draws; passing null to onCreate means no
        // saved state, and the immediate onResume lets it render before any host resume event
        // arrives.
        mapView.onCreate(null);
        mapView.onResume();
        // Installs this manager as the info window adapter once the map is ready.
        mapView.getMapAsync(new InitMapCallback(this, themedReactContext));
        destroyed = false;
        return mapView;
    }

    @Override
    public void bindMapListeners() {
        mapView.getMapAsync(new RefreshMapCallback(this));
    }

    @Override
    public void setMapType(int mapType) {
        mapView.getMapAsync(new MapTypeCallback(mapType));
    }

    @Override
    public void addView(View child, int index) {
        // Children that are not MapAware are ignored and never attached to the map.
        if (!(child instanceof MapAware))
            return;
        if (child instanceof GoogleMarker) {
            GoogleMarker marker = (GoogleMarker) child;
            int markerId = child.getId();
            markers.put(markerId, marker);
        }
        // Attaching is deferred until the map exists, through ViewAddCallback.
        mapView.getMapAsync(new ViewAddCallback(child));
    }

    @Override
    public void removeViewAt(int index) {
        // Looks the child up by its index in mapView. Removal then goes through MapAware.remove
        // rather than through ViewGroup removal.
        View view = mapView.getChildAt(index);
        if (!(view instanceof MapAware)) {
            return;
        }
        if (view instanceof GoogleMarker) {
            GoogleMarker geolocationMapView = (GoogleMarker) view;
            // The overlay is null until the marker has been attached, and in that case the markers
            // entry is left as it is.
            Marker marker = (Marker) geolocationMapView.getOverlayView();
            if (marker != null) {
                markers.remove(marker.getTag());
            }
        }

        ((MapAware) view).remove();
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
        // A second destroy event returns here, so mapView.onDestroy runs only once for each
        // created view.
        if (destroyed) {
            return;
        }
        destroyed = true;
        reactContext.removeLifecycleEventListener(this);
        mapView.onDestroy();
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        // Each string passed to BooleanSettingCallback must match one of its switch cases; a name
        // it does not know falls to the default case and changes nothing.
        mapView.getMapAsync(new BooleanSettingCallback("zoomGestures", enabled));
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        mapView.getMapAsync(new BooleanSettingCallback("scrollGestures", enabled));
    }

    @Override
    public void setTiltGesturesEnabled2(boolean enabled) {
        mapView.getMapAsync(new BooleanSettingCallback("tiltGestures", enabled));
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        mapView.getMapAsync(new BooleanSettingCallback("rotateGestures", enabled));
    }

    @Override
    public void setZoomControlsEnabled2(boolean enabled) {
        mapView.getMapAsync(new BooleanSettingCallback("zoomControls", enabled));
    }

    @Override
    public void setCustomMapStyle2(String mapStyleOptions) {
    }

    @Override
    public void setMinZoomLevel2(float min) {
        // Sets the lowest zoom the camera may reach; setMaxZoomLevel2 below sets the upper limit
        // the same way.
        mapView.getMapAsync(googleMap -> googleMap.setMinZoomPreference(min));
    }

    @Override
    public void setMaxZoomLevel2(float max) {
        mapView.getMapAsync(googleMap -> googleMap.setMaxZoomPreference(max));
    }


    @Override
    public void setMapStyle(@Nullable Integer type) {
        if (type == null) {
            return;
        }
        // Only style 1 does anything: it reinstalls the info window adapter through
        // RefreshMapCallback. Any other value is ignored.
        if (type == 1) {
            mapView.getMapAsync(new RefreshMapCallback(this));
        }
    }

    @Override
    public void moveCamera(ReadableMap objectJson) {
        // A null or empty map is skipped; otherwise both latitude and longitude are read from it.
        if (objectJson != null && !objectJson.toHashMap().isEmpty()) {
            double lat = objectJson.getDouble("latitude");
            double lng = objectJson.getDouble("longitude");
            LatLng location = new LatLng(lat, lng);
            mapView.getMapAsync(new CenterCallback(location));
        }
    }

    @Override
    public void zoomTo(float zoomLevel) {
        mapView.getMapAsync(new ZoomCallback(zoomLevel));
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        mapView.getMapAsync(new BooleanSettingCallback("traffic", enabled));
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
    }

    @Override
    public void setLogoPosition(int logoPosition) {

    }

    @Override
    public void setMyLocationEnabled2(boolean enabled) {
        // The map throws a SecurityException for my-location without a location permission, so it
        // stays off then.
        if (!enabled || ContextCompat.checkSelfPermission(reactContext, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(reactContext, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            // Turning the layer off needs no permission, so enabled=false always reaches the map;
            // turning it on needs fine or coarse location to be granted.
            mapView.getMapAsync(new ManagerBooleanCallback(this, enabled));
        }
    }

    @Override
    public void fitBounds(ReadableArray pointArray) {
        // An empty array does nothing, so the builder always holds at least one point. For
        // example, (10,20) and (12,25) give a bounds from (10,20) to (12,25).
        if (pointArray.size() > 0) {
            LatLngBounds.Builder latLngBuilder = LatLngBounds.builder();
            int cnt = pointArray.size();

            for (int i = 0; i < cnt; ++i) {
                ReadableMap coord = pointArray.getMap(i);
                double lat = coord.getDouble("latitude");
                double lng = coord.getDouble("longitude");
                LatLng latlng = new LatLng(lat, lng);
                latLngBuilder.include(latlng);
            }

            // The builder is passed unbuilt and used when the map is ready.
            mapView.getMapAsync(new BoundsCallback(latLngBuilder));
        }
    }

    @Nullable
    @Override
    public View getInfoContents(@NonNull Marker marker) {
        // When both methods return null, the map falls back to its default info window.
        return null;
    }

    @Nullable
    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        return null;
    }
}
