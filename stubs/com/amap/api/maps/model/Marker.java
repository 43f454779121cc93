/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stores the caller's MarkerOptions without copying, so position, title, icon and other drawn
 * properties are read and written there, and later changes to that object show in the marker;
 * showInfoWindow and remove call back into the owning AMap.
 */
public final class Marker {
    private final AMap map;
    private final String id;
    private MarkerOptions options;
    private boolean clickable = true;
    private boolean infoWindowShown;
    private Object object;

    public Marker(AMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
    }

    public String getId() { return id; }
    public MarkerOptions getOptions() { return options; }
    public void setMarkerOptions(MarkerOptions options) { this.options = options; }
    public LatLng getPosition() { return options.position; }
    public void setPosition(LatLng position) { options.position = position; }
    public String getTitle() { return options.title; }
    public void setTitle(String title) { options.title = title; }
    public void setIcon(BitmapDescriptor icon) { options.icon = icon; }
    public BitmapDescriptor getIcon() { return options.icon; }
    public void setAlpha(float alpha) { options.alpha = alpha; }
    public float getAlpha() { return options.alpha; }
    public void setAnchor(float u, float v) { options.anchorU = u; options.anchorV = v; }
    public void setRotateAngle(float angle) { options.rotateAngle = angle; }
    public float getRotateAngle() { return options.rotateAngle; }
    public void setFlat(boolean flat) { options.flat = flat; }
    public void setPerspective(boolean perspective) { options.perspective = perspective; }
    public void setDraggable(boolean draggable) { options.draggable = draggable; }
    public boolean isDraggable() { return options.draggable; }
    public void setZIndex(float zIndex) { options.zIndex = zIndex; }
    public void setVisible(boolean visible) { options.visible = visible; }
    public boolean isVisible() { return options.visible; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isClickable() { return clickable; }
    public void showInfoWindow() { infoWindowShown = true; map.onInfoWindowShown(this); }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void setObject(Object object) { this.object = object; }
    public Object getObject() { return object; }
    public void remove() { map.removeOverlay(this); }
}
