/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
    public static final int LOGO_POSITION_BOTTOM_CENTER = 1;
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
