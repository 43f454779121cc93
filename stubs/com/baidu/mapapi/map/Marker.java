/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Every getter and setter reads or writes the MarkerOptions the marker was built from, so markers
 * added from one options object share their position, icon and other settings.
 */
public class Marker extends Overlay {
    private final MarkerOptions options;
    private InfoWindow infoWindow;

    Marker(MarkerOptions options) { this.options = options; }

    public LatLng getPosition() { return options.position; }
    public void setPosition(LatLng position) { options.position = position; }
    public void setIcon(BitmapDescriptor icon) { options.icon = icon; }
    public BitmapDescriptor getIcon() { return options.icon; }
    public void setAlpha(float alpha) { options.alpha = alpha; }
    public float getAlpha() { return options.alpha; }
    public void setRotate(float rotate) { options.rotate = rotate; }
    public float getRotate() { return options.rotate; }
    public void setFlat(boolean flat) { options.flat = flat; }
    public void setPerspective(boolean perspective) { options.perspective = perspective; }
    public void setDraggable(boolean draggable) { options.draggable = draggable; }
    public void setClickable(boolean clickable) { options.clickable = clickable; }
    public void setAnchor(float x, float y) { options.anchorX = x; options.anchorY = y; }
    public void setScale(float scale) { options.scaleX = scale; options.scaleY = scale; }
    public void showInfoWindow(InfoWindow infoWindow) { this.infoWindow = infoWindow; }
    public void hideInfoWindow() { infoWindow = null; }
    public InfoWindow getInfoWindow() { return infoWindow; }
    public boolean isInfoWindowEnabled() { return infoWindow != null; }
}
