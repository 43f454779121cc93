package listeners;

import android.widget.Button;

import com.baidu.mapapi.map.InfoWindow;
import com.facebook.react.uimanager.ThemedReactContext;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker.BaiduMarker;

import app.geo.EventEmitter;

/**
 * A tap on the title info window (a button) of a Baidu marker: the button's own click, and
 * "onTouch" to the marker view.
 */
public class DeviceUtils implements InfoWindow.OnInfoWindowClickListener {
    private final BaiduMarker marker;
    private final Button titleView;

    public DeviceUtils(BaiduMarker marker, Button titleView) {
        this.marker = marker;
        this.titleView = titleView;
    }

    @Override
    public void onInfoWindowClick() {
        titleView.performClick();
        if (marker.getContext() instanceof ThemedReactContext) {
            EventEmitter.sendEvent((ThemedReactContext) marker.getContext(), marker, "onTouch", LocationUtils.position(marker));
        }
    }
}
