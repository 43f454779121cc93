package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.polyline;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * Base of the polyline overlay views; each setter receives one prop of the JS component.
 */
public abstract class QPolyline extends ReactViewGroup {
    public QPolyline(Context context) {
        super(context);
    }

    public abstract void setColor(int color);

    public abstract void setLineWidth(int lineWidth);

    public abstract void setPoints(ReadableArray points);
}
