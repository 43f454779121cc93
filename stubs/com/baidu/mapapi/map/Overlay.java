/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

/** Anything added to a BaiduMap. */
public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    boolean visible = true;

    public void remove() { if (map != null) map.removeOverlay(this); map = null; }

    public void setZIndex(int zIndex) { this.zIndex = zIndex; }

    public int getZIndex() { return zIndex; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }
}
