/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<>();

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
}
