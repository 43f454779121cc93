/*
 * Abstract React view for a map marker. It declares the property setters that each map-specific
 * subclass implements and stores two tap-behavior flags shared by all subclasses.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

public abstract class QMarker extends ReactViewGroup {

    /**
     * Both flags default to false. This class only stores them and returns them from its getters,
     * leaving any action on them to the code that reads the getters.
     */
    private boolean hideInfoWindowWhenTapOnMap = false;

    public boolean isHideInfoWindowWhenTapOnMarker() {
        return hideInfoWindowWhenTapOnMarker;
    }

    private boolean hideInfoWindowWhenTapOnMarker = false;

    public boolean isHideInfoWindowWhenTapOnMap() {
        return hideInfoWindowWhenTapOnMap;
    }

    public void setHideInfoWindowWhenTapOnMap(boolean hideInfoWindowWhenTapOnMap) {
        this.hideInfoWindowWhenTapOnMap = hideInfoWindowWhenTapOnMap;
    }

    public void setHideInfoWindowWhenTapOnMarker(boolean hideInfoWindowWhenTapOnMarker) {
        this.hideInfoWindowWhenTapOnMarker = hideInfoWindowWhenTapOnMarker;
    }

    public QMarker(Context context) {
        super(context);
    }

    public abstract void setActive(boolean active);

    public abstract void setAnchor(float x, float y);

    public abstract void setAlpha(float alpha);

    public abstract void setDraggable(boolean draggable);

    public abstract void setFlat(boolean flat);

    public abstract void setIcon(String icon);

    public abstract void setInfoWindowYOffset(float yOffset);

    public abstract void setPropActive(boolean active);

    public abstract void setPosition(double latitude, double longitude);

    public abstract void setRotate(float rotate);

    public abstract void setTitle(String title);

    public abstract void setZIndex(int zIndex);

    public abstract void setMarkerClickable(boolean clickable);
}
