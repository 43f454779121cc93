/*
 * Sends a tap on a Baidu marker's info window to React Native as an "onTouch" event on that info
 * window's view, with the marker's coordinates as the payload. The position helper builds that
 * payload and is also called by the package's DeviceUtils listener, so both listeners send the
 * same map.
 */
package listeners;

import com.baidu.mapapi.map.InfoWindow;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker.BaiduMarker;

import app.geo.EventEmitter;

/**
 * A tap on the JS-rendered info window of a Baidu marker: "onTouch" to that info window's view,
 * as AMap markers report it.
 */
public class LocationUtils implements InfoWindow.OnInfoWindowClickListener {
    private final BaiduMarker marker;

    public LocationUtils(BaiduMarker marker) {
        this.marker = marker;
    }

    @Override
    public void onInfoWindowClick() {
        // No event is sent when the marker has no info window view or its context is not a
        // ThemedReactContext, because the emitter call needs that React context.
        if (marker.getInfoWindowView() != null && marker.getContext() instanceof ThemedReactContext) {
            EventEmitter.sendEvent((ThemedReactContext) marker.getContext(), marker.getInfoWindowView(), "onTouch", position(marker));
        }
    }

    /**
     * Package-private so DeviceUtils can reuse it. A marker without a position gives an empty map,
     * with neither latitude nor longitude keys.
     */
    static WritableMap position(BaiduMarker marker) {
        WritableMap map = Arguments.createMap();
        if (marker.getPosition() != null) {
            map.putDouble("latitude", marker.getPosition().latitude);
            map.putDouble("longitude", marker.getPosition().longitude);
        }
        return map;
    }
}
