/*
 * Exposes an animated route to JS. Props set the route's points, speed, width and colours.
 * Playback is driven by string commands that receiveCommand turns into calls on the view.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory.QTrajectoryView;

/**
 * The JS trajectory ("QTrajectoryView"), a child of QMapView; commands start, pause, reset and
 * seekTo(progress).
 */
public class QTrajectoryManager extends SimpleViewManager<QTrajectoryView> {
    @NonNull
    @Override
    public String getName() {
        // The name JS uses to render this component.
        return "QTrajectoryView";
    }

    @NonNull
    @Override
    protected QTrajectoryView createViewInstance(@NonNull ThemedReactContext context) {
        // There is a single view class for every provider, unlike the other overlays, which choose
        // one per SDK.
        return new QTrajectoryView(context);
    }

    @ReactProp(name = "points")
    public void setPoints(QTrajectoryView view, ReadableArray points) {
        view.setPoints(points);
    }

    @ReactProp(name = "speed")
    public void setSpeed(QTrajectoryView view, int speed) {
        // The JS speed prop goes to setVelocity as an int.
        view.setVelocity(speed);
    }

    @ReactProp(name = "width")
    public void setLineWidth(QTrajectoryView view, int width) {
        view.setLineWidth(width);
    }

    @ReactProp(name = "color")
    public void setRouteColor(QTrajectoryView view, int color) {
        // The route colour; passedColor below colours the part already travelled.
        view.setRouteColor(color);
    }

    @ReactProp(name = "passedColor")
    public void setPassedColor(QTrajectoryView view, int color) {
        view.setPassedColor(color);
    }

    @Override
    public void receiveCommand(@NonNull QTrajectoryView view, String commandId, ReadableArray args) {
        // The command ID is matched as a string, and an unknown ID is ignored.
        switch (commandId) {
            case "start":
                view.start();
                break;
            case "pause":
                view.pause();
                break;
            case "reset":
                view.reset();
                break;
            case "seekTo":
                // args must hold a number at index 0; it is read as a double and narrowed to
                // float.
                view.seekTo((float) args.getDouble(0));
                break;
            default:
                break;
        }
    }
}
