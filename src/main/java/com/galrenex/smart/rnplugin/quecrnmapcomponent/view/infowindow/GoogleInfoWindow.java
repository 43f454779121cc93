package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow;

import android.content.Context;

/**
 * Info window content of a Google marker.
 */
public class GoogleInfoWindow extends QInfoWindow {
    public GoogleInfoWindow(Context context) {
        super(context);
    }
}
