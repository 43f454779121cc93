/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera change: applied to the current position. */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) { this.change = change; }
}
