package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Carries one setting (named by the manager setter that made it) and its flag.
 */
public final class BooleanSettingCallback implements OnMapReadyCallback {

    public final String setting;
    public final boolean enabled;

    public BooleanSettingCallback(String setting, boolean enabled) {
        this.setting = setting;
        this.enabled = enabled;
    }

    /** setting names the manager setter: the gesture or control it turns on or off, or traffic. */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        UiSettings ui = googleMap.getUiSettings();
        switch (setting) {
            case "zoomGestures": ui.setZoomGesturesEnabled(enabled); break;
            case "scrollGestures": ui.setScrollGesturesEnabled(enabled); break;
            case "tiltGestures": ui.setTiltGesturesEnabled(enabled); break;
            case "rotateGestures": ui.setRotateGesturesEnabled(enabled); break;
            case "zoomControls": ui.setZoomControlsEnabled(enabled); break;
            case "traffic": googleMap.setTrafficEnabled(enabled); break;
            default: break;
        }
    }
}
