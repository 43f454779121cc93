/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory. */
package com.baidu.mapapi.map;

import java.util.function.UnaryOperator;

/** A camera change, applied to the current status. */
public final class MapStatusUpdate {
    final UnaryOperator<MapStatus> change;

    MapStatusUpdate(UnaryOperator<MapStatus> change) { this.change = change; }
}
