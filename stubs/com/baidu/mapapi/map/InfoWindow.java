/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    BitmapDescriptor bitmapDescriptor;
    LatLng position;
    int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bd;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    public void setBitmapDescriptor(BitmapDescriptor bd) { this.bitmapDescriptor = bd; }

    public BitmapDescriptor getBitmapDescriptor() { return bitmapDescriptor; }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public void setYOffset(int yOffset) { this.yOffset = yOffset; }

    public OnInfoWindowClickListener getListener() { return listener; }
}
