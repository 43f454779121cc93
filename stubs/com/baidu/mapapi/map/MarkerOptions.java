/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * create hands this object itself to the new Marker, so a builder call made after addOverlay also
 * changes markers already added from it.
 */
public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    float alpha = 1f, rotate, scaleX = 1f, scaleY = 1f, anchorX = 0.5f, anchorY = 1f;
    boolean flat, perspective, draggable, clickable = true;
    int zIndex;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions alpha(float alpha) { this.alpha = alpha; return this; }
    public MarkerOptions rotate(float rotate) { this.rotate = rotate; return this; }
    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }
    public MarkerOptions perspective(boolean perspective) { this.perspective = perspective; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions clickable(boolean clickable) { this.clickable = clickable; return this; }
    public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions scaleX(float scale) { scaleX = scale; return this; }
    public MarkerOptions scaleY(float scale) { scaleY = scale; return this; }
    public MarkerOptions anchor(float x, float y) { anchorX = x; anchorY = y; return this; }

    @Override
    Overlay create() { Marker m = new Marker(this); m.zIndex = zIndex; return m; }
}
