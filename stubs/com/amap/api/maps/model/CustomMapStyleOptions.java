/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private String styleDataPath;

    public CustomMapStyleOptions setEnable(boolean enable) { this.enable = enable; return this; }
    public boolean isEnable() { return enable; }
    public CustomMapStyleOptions setStyleDataPath(String path) { styleDataPath = path; return this; }
    public String getStyleDataPath() { return styleDataPath; }
}
