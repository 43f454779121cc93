package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Carries a single flag; several different manager setters share this class.
 */
public final class BooleanSettingCallback implements OnMapReadyCallback {

    public final boolean enabled;

    public BooleanSettingCallback(boolean enabled) {
        this.enabled = enabled;
    }
}
