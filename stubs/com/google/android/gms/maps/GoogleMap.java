/* Stand-in for Google Maps (com.google.android.gms:play-services-maps), which is not served at a version usable here:
 * the members the app calls. No tiles are drawn; the map keeps overlays and camera in memory. */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the added markers, polygons and polylines in a list and the camera as one value, but draws
 * nothing.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final List<Object> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoom = 2f, maxZoom = 21f;
    private boolean trafficEnabled, myLocationEnabled, indoorEnabled = true;
    private InfoWindowAdapter infoWindowAdapter;

    public Marker addMarker(MarkerOptions options) { Marker m = new Marker(this, options); overlays.add(m); return m; }

    public Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(this, options); overlays.add(p); return p; }

    public Polyline addPolyline(PolylineOptions options) { Polyline p = new Polyline(this, options); overlays.add(p); return p; }

    /** Called by an overlay's remove(). */
    public void removeOverlay(Object overlay) { overlays.remove(overlay); }

    /** The markers, polygons and polylines on the map, in the order they were added. */
    public List<Object> getOverlays() { return new ArrayList<>(overlays); }

    public void clear() { overlays.clear(); }

    /**
     * Google Maps animates the camera over time; this stub applies the change at once, exactly as
     * moveCamera does.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera);
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)));
    }

    public CameraPosition getCameraPosition() { return camera; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setIndoorEnabled(boolean enabled) { indoorEnabled = enabled; }
    /**
     * Only sets a flag here; Google Maps throws SecurityException when location permission is not
     * granted.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMinZoomPreference(float zoom) { minZoom = zoom; }
    public void setMaxZoomPreference(float zoom) { maxZoom = zoom; }
    public float getMinZoomLevel() { return minZoom; }
    public float getMaxZoomLevel() { return maxZoom; }
    /**
     * The adapter is stored but never called, since no info window is drawn.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
}
