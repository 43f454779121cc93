/* Stand-in for Google Maps (com.google.android.gms:play-services-maps), which is not served at a version usable here:
 * the members the app calls. No tiles are drawn; the map keeps overlays and camera in memory. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Reads and writes its state through the MarkerOptions it was created from.
 */
public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private Object tag;
    private boolean infoWindowShown;
    private float infoWindowAnchorU = 0.5f, infoWindowAnchorV;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public void setPosition(LatLng position) { options.position = position; }
    public String getTitle() { return options.title; }
    public void setTitle(String title) { options.title = title; }
    public void setIcon(BitmapDescriptor icon) { options.icon = icon; }
    public BitmapDescriptor getIcon() { return options.icon; }
    public void setAlpha(float alpha) { options.alpha = alpha; }
    public float getAlpha() { return options.alpha; }
    public void setAnchor(float u, float v) { options.anchorU = u; options.anchorV = v; }
    public void setInfoWindowAnchor(float u, float v) { infoWindowAnchorU = u; infoWindowAnchorV = v; }
    public void setRotation(float rotation) { options.rotation = rotation; }
    public float getRotation() { return options.rotation; }
    public void setFlat(boolean flat) { options.flat = flat; }
    public boolean isFlat() { return options.flat; }
    public void setDraggable(boolean draggable) { options.draggable = draggable; }
    public boolean isDraggable() { return options.draggable; }
    public void setZIndex(float zIndex) { options.zIndex = zIndex; }
    public float getZIndex() { return options.zIndex; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }
    /**
     * Only sets a flag; unlike Google Maps, no info window appears, and the info-window anchor
     * affects nothing.
     */
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void remove() { map.removeOverlay(this); }
}
