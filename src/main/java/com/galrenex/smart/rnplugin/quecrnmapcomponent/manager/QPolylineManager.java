/*
 * Creates a polyline overlay view for the chosen map SDK and forwards points, colour and width to
 * it. As a SimpleViewManager it takes no children. It joins the map through
 * QMapViewManager.addView.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polyline.AmapPolyline;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polyline.BaiduPolyline;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polyline.GooglePolyline;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polyline.QPolyline;

/**
 * The JS polyline ("QPolyline"), a child of QMapView.
 */
public class QPolylineManager extends SimpleViewManager<QPolyline> {
    @NonNull
    @Override
    public String getName() {
        // The name JS uses to render this component.
        return "QPolyline";
    }

    @NonNull
    @Override
    protected QPolyline createViewInstance(@NonNull ThemedReactContext context) {
        // Google, then Baidu, and AMap for any other provider, so the line matches the map it
        // joins.
        return QMapViewManager.isGoogle(context) ? new GooglePolyline(context)
                : QMapViewManager.isBaidu(context) ? new BaiduPolyline(context) : new AmapPolyline(context);
    }

    @ReactProp(name = "points")
    public void setPoints(QPolyline polyline, ReadableArray points) {
        // The full point array is handed over in one call and interpreted by the SDK-specific
        // polyline.
        polyline.setPoints(points);
    }

    @ReactProp(name = "color")
    public void setColor(QPolyline polyline, int color) {
        // Colour and width arrive as ints and go to the view unchanged.
        polyline.setColor(color);
    }

    @ReactProp(name = "width")
    public void setLineWidth(QPolyline polyline, int width) {
        polyline.setLineWidth(width);
    }
}
