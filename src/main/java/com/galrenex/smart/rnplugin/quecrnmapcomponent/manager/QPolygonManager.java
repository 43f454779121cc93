/*
 * Creates a polygon overlay view for the chosen map SDK and forwards its props to it. As a
 * SimpleViewManager it takes no children. The view is placed on the map through
 * QMapViewManager.addView.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polygon.AmapPolygon;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polygon.BaiduPolygon;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polygon.GooglePolygon;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polygon.QPolygon;

/**
 * The JS polygon ("QPolygon"), a child of QMapView.
 */
public class QPolygonManager extends SimpleViewManager<QPolygon> {
    @NonNull
    @Override
    public String getName() {
        // The name JS uses to render this component.
        return "QPolygon";
    }

    @NonNull
    @Override
    protected QPolygon createViewInstance(@NonNull ThemedReactContext context) {
        // Picks Google, then Baidu, and AMap for any other provider, matching the map the polygon
        // is added to.
        return QMapViewManager.isGoogle(context) ? new GooglePolygon(context)
                : QMapViewManager.isBaidu(context) ? new BaiduPolygon(context) : new AmapPolygon(context);
    }

    @ReactProp(name = "points")
    public void setPoints(QPolygon polygon, ReadableArray points) {
        // The whole vertex array is handed over at once and interpreted by the SDK-specific
        // polygon.
        polygon.setPoints(points);
    }

    @ReactProp(name = "strokeColor")
    public void setColor(QPolygon polygon, int color) {
        // The JS strokeColor sets the outline colour through setColor; fillColor below sets the
        // inside.
        polygon.setColor(color);
    }

    @ReactProp(name = "fillColor")
    public void setFillColor(QPolygon polygon, int color) {
        polygon.setFillColor(color);
    }

    @ReactProp(name = "strokeWidth")
    public void setLineWidth(QPolygon polygon, int width) {
        // JS strokeWidth arrives as an int and sets the outline width.
        polygon.setLineWidth(width);
    }
}
