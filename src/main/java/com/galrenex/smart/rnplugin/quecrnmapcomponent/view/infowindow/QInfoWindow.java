package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * The JS-rendered content of a marker's info window; each SDK's form measures it its own way.
 */
public class QInfoWindow extends ReactViewGroup {
    public QInfoWindow(Context context) {
        super(context);
    }
}
