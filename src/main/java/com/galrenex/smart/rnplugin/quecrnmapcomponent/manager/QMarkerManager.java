/*
 * Creates the native marker for the chosen map SDK and applies JS props to it one by one. JS
 * children are treated as the marker's info window. addView hands a child to the marker only when
 * the child and the marker come from the same SDK. Baidu markers also keep the window in their
 * view tree, so only they undo anything on removal.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.AmapInfoWindow;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.BaiduInfoWindow;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.GoogleInfoWindow;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker.AmapMarker;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker.BaiduMarker;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker.GoogleMarker;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker.QMarker;

/**
 * The JS marker ("QMarker"), a child of QMapView; its own child is the info window content.
 */
public class QMarkerManager extends ViewGroupManager<QMarker> {
    @NonNull
    @Override
    public String getName() {
        // The name JS uses to render this component.
        return "QMarker";
    }

    @NonNull
    @Override
    protected QMarker createViewInstance(@NonNull ThemedReactContext context) {
        // The same provider choice as QMapViewManager, so a marker lives on a map of its own SDK.
        return QMapViewManager.isGoogle(context) ? new GoogleMarker(context)
                : QMapViewManager.isBaidu(context) ? new BaiduMarker(context) : new AmapMarker(context);
    }

    @Override
    public void addView(QMarker parent, View child, int index) {
        // Any other pairing, such as a mismatched SDK or a child that is not an info window, is
        // dropped without being added. AMap and Google windows are handed to the marker but are
        // not placed in its view tree.
        if (child instanceof AmapInfoWindow && parent instanceof AmapMarker) {
            ((AmapMarker) parent).setInfoWindowView((AmapInfoWindow) child);
        } else if (child instanceof GoogleInfoWindow && parent instanceof GoogleMarker) {
            ((GoogleMarker) parent).setInfoWindowView((GoogleInfoWindow) child);
        } else if (child instanceof BaiduInfoWindow && parent instanceof BaiduMarker) {
            // In the marker's view tree the window draws, so its posted snapshot runs and each
            // draw re-renders the shown window.
            super.addView(parent, child, index);
            ((BaiduMarker) parent).setInfoWindowView((BaiduInfoWindow) child);
        }
    }

    @Override
    public void removeViewAt(QMarker parent, int index) {
        // Only Baidu markers put the window into their view tree in addView, so only they have a
        // child to remove here.
        if (parent instanceof BaiduMarker) {
            // Cleared while still attached, so the draw listener leaves the window's observer.
            ((BaiduMarker) parent).setInfoWindowView(null);
            // The window is removed from the tree after it is cleared.
            super.removeViewAt(parent, index);
        }
    }

    @ReactProp(name = "location")
    public void setLocation(QMarker marker, ReadableMap location) {
        // The map must carry numeric latitude and longitude keys.
        marker.setPosition(location.getDouble("latitude"), location.getDouble("longitude"));
    }

    @ReactProp(name = "title")
    public void setTitle(QMarker marker, String title) {
        marker.setTitle(title);
    }

    @ReactProp(name = "icon")
    public void setIcon(QMarker marker, String icon) {
        marker.setIcon(icon);
    }

    @ReactProp(name = "anchor")
    public void setAnchor(QMarker marker, ReadableMap anchor) {
        // Anchor x and y arrive as doubles and are narrowed to float.
        marker.setAnchor((float) anchor.getDouble("x"), (float) anchor.getDouble("y"));
    }

    /**
     * When the prop is removed, alpha goes back to 1, fully opaque.
     */
    @ReactProp(name = "alpha", defaultFloat = 1f)
    public void setAlpha(QMarker marker, float alpha) {
        marker.setAlpha(alpha);
    }

    @ReactProp(name = "rotate")
    public void setRotate(QMarker marker, float rotate) {
        marker.setRotate(rotate);
    }

    @ReactProp(name = "flat")
    public void setFlat(QMarker marker, boolean flat) {
        marker.setFlat(flat);
    }

    @ReactProp(name = "draggable")
    public void setDraggable(QMarker marker, boolean draggable) {
        marker.setDraggable(draggable);
    }

    @ReactProp(name = "zIndex")
    public void setZIndex(QMarker marker, int zIndex) {
        marker.setZIndex(zIndex);
    }

    @ReactProp(name = "active")
    public void setActive(QMarker marker, boolean active) {
        // The JS value is first recorded on the marker through setPropActive and then applied with
        // setActive.
        marker.setPropActive(active);
        marker.setActive(active);
    }

    @ReactProp(name = "infoWindowYOffset")
    public void setInfoWindowYOffset(QMarker marker, float offset) {
        marker.setInfoWindowYOffset(offset);
    }

    /**
     * When the prop is removed, the marker becomes clickable again.
     */
    @ReactProp(name = "clickable", defaultBoolean = true)
    public void setClickable(QMarker marker, boolean clickable) {
        marker.setMarkerClickable(clickable);
    }

    /**
     * Decides whether tapping the map hides this marker's info window.
     */
    @ReactProp(name = "hideInfoWindowWhenTapOnMap")
    public void setHideInfoWindowWhenTapOnMap(QMarker marker, boolean hide) {
        marker.setHideInfoWindowWhenTapOnMap(hide);
    }

    /**
     * Decides whether tapping the marker itself hides its info window.
     */
    @ReactProp(name = "hideInfoWindowWhenTapOnMarker")
    public void setHideInfoWindowWhenTapOnMarker(QMarker marker, boolean hide) {
        marker.setHideInfoWindowWhenTapOnMarker(hide);
    }
}
