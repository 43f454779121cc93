/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private float minZoom = 4f, maxZoom = 21f;
    private int mapType = 1;
    private boolean trafficEnabled, myLocationEnabled;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) { overlays.remove(overlay); }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() { return new ArrayList<>(overlays); }

    public void clear() { overlays.clear(); }

    /** Moves the camera at once, its zoom kept between the minimum and the maximum. */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus next = update.change.apply(status);
        status = new MapStatus(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)));
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMapType(int type) { mapType = type; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void setMaxAndMinZoomLevel(float max, float min) { maxZoom = max; minZoom = min; }
    public float getMaxZoomLevel() { return maxZoom; }
    public float getMinZoomLevel() { return minZoom; }
}
