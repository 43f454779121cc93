package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polygon;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * Base of the polygon overlay views; each setter receives one prop of the JS component.
 */
public abstract class QPolygon extends ReactViewGroup {
    public QPolygon(Context context) {
        super(context);
    }

    public abstract void setColor(int color);

    public abstract void setFillColor(int color);

    public abstract void setLineWidth(int lineWidth);

    public abstract void setPoints(ReadableArray points);
}
