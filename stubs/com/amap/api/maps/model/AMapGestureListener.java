/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps.model;

public interface AMapGestureListener {
    void onDoubleTap(float x, float y);
    void onSingleTap(float x, float y);
    void onFling(float vx, float vy);
    void onScroll(float dx, float dy);
    void onLongPress(float x, float y);
    void onDown(float x, float y);
    void onUp(float x, float y);
    void onMapStable();
}
