/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnPOIClickListener { void onPOIClick(Poi poi); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClick = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> mapClick = new CopyOnWriteArrayList<>();
    /**
     * The POI-click, long-click and marker-drag listeners, and gestureListener below, are stored
     * but never called by this class, whereas the real map calls them on touches.
     */
    private final List<OnPOIClickListener> poiClick = new CopyOnWriteArrayList<>();
    private final List<OnMapLongClickListener> longClick = new CopyOnWriteArrayList<>();
    private final List<OnCameraChangeListener> cameraChange = new CopyOnWriteArrayList<>();
    private final List<OnMapLoadedListener> loaded = new CopyOnWriteArrayList<>();
    private final List<OnMarkerDragListener> markerDrag = new CopyOnWriteArrayList<>();
    private final List<OnInfoWindowClickListener> infoWindowClick = new CopyOnWriteArrayList<>();
    private AMapGestureListener gestureListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.909, 116.397), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoom = 3f, maxZoom = 20f;
    private boolean trafficEnabled, myLocationEnabled;
    private CustomMapStyleOptions customMapStyle;
    private int nextId;
    private boolean mapLoaded;

    AMap(MapView view) { this.view = view; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "Marker" + (++nextId), options);
        overlays.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        overlays.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        overlays.add(polyline);
        return polyline;
    }

    /** Called by an overlay's remove(). */
    public void removeOverlay(Object overlay) { overlays.remove(overlay); }

    /** The markers, polygons and polylines on the map, in the order they were added. */
    public List<Object> getOverlays() { return new ArrayList<>(overlays); }

    /**
     * Returns every marker on the map, while the real method returns only those inside the visible
     * screen area.
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> out = new ArrayList<>();
        for (Object o : overlays) if (o instanceof Marker) out.add((Marker) o);
        return out;
    }

    public void clear() { overlays.clear(); }

    /** Called by Marker.showInfoWindow: the adapter makes the window's view. */
    public void onInfoWindowShown(Marker marker) {
        // The adapter's view is discarded and getInfoContents is never asked, whereas the real map
        // falls back to getInfoContents when getInfoWindow returns null and shows the view.
        if (infoWindowAdapter != null) infoWindowAdapter.getInfoWindow(marker);
    }

    /**
     * Jumps at once like moveCamera, with none of the animation over time that the real map gives.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera);
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), next.tilt, next.bearing);
        for (OnCameraChangeListener l : cameraChange) {
            l.onCameraChange(camera);
            l.onCameraChangeFinish(camera);
        }
    }

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() { return new Projection(camera, view.getWidth(), view.getHeight()); }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMaxZoomLevel(float zoom) { maxZoom = zoom; }
    public float getMaxZoomLevel() { return maxZoom; }
    public void setMinZoomLevel(float zoom) { minZoom = zoom; }
    public float getMinZoomLevel() { return minZoom; }
    public void setCustomMapStyle(CustomMapStyleOptions options) { customMapStyle = options; }
    public CustomMapStyleOptions getCustomMapStyle() { return customMapStyle; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setAMapGestureListener(AMapGestureListener listener) { gestureListener = listener; }
    /**
     * Each set call adds to a list rather than replacing the earlier listener as the real map's
     * setters do, so only the matching remove call takes one out.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick.add(l); }
    public void removeOnMarkerClickListener(OnMarkerClickListener l) { markerClick.remove(l); }
    public void setOnMapClickListener(OnMapClickListener l) { mapClick.add(l); }
    public void removeOnMapClickListener(OnMapClickListener l) { mapClick.remove(l); }
    public void setOnPOIClickListener(OnPOIClickListener l) { poiClick.add(l); }
    public void removeOnPOIClickListener(OnPOIClickListener l) { poiClick.remove(l); }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { longClick.add(l); }
    public void removeOnMapLongClickListener(OnMapLongClickListener l) { longClick.remove(l); }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChange.add(l); }
    public void removeOnCameraChangeListener(OnCameraChangeListener l) { cameraChange.remove(l); }
    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        loaded.add(l);
        if (mapLoaded) l.onMapLoaded();
    }
    public void removeOnMapLoadedListener(OnMapLoadedListener l) { loaded.remove(l); }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { markerDrag.add(l); }
    public void removeOnMarkerDragListener(OnMarkerDragListener l) { markerDrag.remove(l); }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClick.add(l); }
    public void removeOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClick.remove(l); }

    void notifyLoaded() {
        mapLoaded = true;
        for (OnMapLoadedListener l : loaded) l.onMapLoaded();
    }

    /** A tap on the map at a coordinate, as the touch handling of the SDK reports it. */
    public void performClick(LatLng latLng) {
        for (OnMapClickListener l : mapClick) l.onMapClick(latLng);
    }

    /** A tap on a marker: its listeners, or the info window when none handles it. */
    public void performMarkerClick(Marker marker) {
        boolean handled = false;
        for (OnMarkerClickListener l : markerClick) handled |= l.onMarkerClick(marker);
        if (!handled) marker.showInfoWindow();
    }

    public void performInfoWindowClick(Marker marker) {
        for (OnInfoWindowClickListener l : infoWindowClick) l.onInfoWindowClick(marker);
    }
}
