/* Stand-in for Google Maps (com.google.android.gms:play-services-maps), which is not served at a version usable here:
 * the members the app calls. No tiles are drawn; the map keeps overlays and camera in memory. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** The map's view: a plain light-blue area; getMapAsync hands the map over on the main thread. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MapView(Context context) { this(context, new GoogleMapOptions()); }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        setBackgroundColor(Color.rgb(0xDD, 0xE6, 0xF2));
        map.setMapType(options.getMapType());
    }

    public void getMapAsync(OnMapReadyCallback callback) { handler.post(() -> callback.onMapReady(map)); }

    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { handler.removeCallbacksAndMessages(null); }
}
