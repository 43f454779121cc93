/*
 * Creates the native info window view for one marker, choosing the class that matches the map SDK
 * in use. Its only other job is the component name JS uses.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.AmapInfoWindow;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.BaiduInfoWindow;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.GoogleInfoWindow;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.QInfoWindow;

/**
 * The JS info window ("QInfoWindow"): the content a QMarker shows when active.
 */
public class QInfoWindowManager extends ViewGroupManager<QInfoWindow> {
    @NonNull
    @Override
    public String getName() {
        // The name JS uses to render this component.
        return "QInfoWindow";
    }

    @NonNull
    @Override
    protected QInfoWindow createViewInstance(@NonNull ThemedReactContext context) {
        // The same provider checks as QMapViewManager, in the same order, so the window matches
        // its marker; QMarkerManager.addView only accepts a window of the marker's own SDK.
        return QMapViewManager.isGoogle(context) ? new GoogleInfoWindow(context)
                : QMapViewManager.isBaidu(context) ? new BaiduInfoWindow(context) : new AmapInfoWindow(context);
    }
}
