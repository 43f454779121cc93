/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The map's view: a plain light-green area; the map is told it has loaded on its first resume. */
public class MapView extends FrameLayout {
    private final AMap map;
    private boolean loaded;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xDD));
        map = new AMap(this);
    }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedInstanceState) { }

    public void onResume() {
        if (!loaded) {
            loaded = true;
            post(map::notifyLoaded);
        }
    }

    public void onPause() { }

    public void onDestroy() { map.clear(); }

    public void onSaveInstanceState(Bundle outState) { }
}
