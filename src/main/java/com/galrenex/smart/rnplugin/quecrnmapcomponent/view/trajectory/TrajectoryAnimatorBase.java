/*
 * Holds the shared playback state for moving a marker along a route on a Baidu map, and does the
 * distance-based work: it splits the route into segments with proportional durations, seeks to a
 * fraction of the route, resets, and reports progress. initialize must run first, because it fills
 * points, segmentLengths and segmentDurations, which seekTo and updateProgress read. Subclasses
 * supply drawRoute, startAnimation, drawPassedLine and cancelCallbacks. The base calls
 * cancelCallbacks before a seek, reset or pause, so pending frames on the shared handler stop
 * before traveledPoints is rebuilt.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

import app.geo.CoordinateTransform;

import android.os.Handler;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

abstract class TrajectoryAnimatorBase {

    /**
     * new Handler() binds to the Looper of the constructing thread, so this object must be built
     * on a thread that has one. All posted work then runs on that thread.
     */
    protected final Handler handler;

    protected BaiduMap map;
    protected Marker marker;
    protected List<LatLng> points;
    protected List<LatLng> traveledPoints;
    /**
     * Both lists end with one extra entry holding the whole-route total, so each has one more
     * element than the route has segments.
     */
    protected List<Long> segmentDurations;
    protected List<Double> segmentLengths;

    /**
     * segmentIndex is the segment being played, and segmentElapsed is the milliseconds already
     * spent in it, as set by seekTo.
     */
    protected int segmentIndex = 0;
    protected long segmentElapsed = 0;

    protected BitmapDescriptor markerIcon;
    protected BitmapDescriptor trailIcon;

    private ProgressListener listener;

    protected int lineWidth = 10;
    protected int routeColor = 0xAA666666;
    protected int passedColor = 0xAAFF0000;

    public TrajectoryAnimatorBase(ProgressListener listener) {
        this.listener = listener;
        this.handler = new Handler();
    }

    public void initialize(
            BaiduMap map,
            Marker marker,
            List<LatLng> points,
            int speed,
            int lineWidth,
            int routeColor,
            int passedColor,
            BitmapDescriptor mi,
            BitmapDescriptor ti
    ) {
        this.map = map;
        this.marker = marker;

        // points falls back to an empty list unless both a map and points are given, so later
        // loops see size 0 instead of null.
        this.points = new java.util.ArrayList<>();

        if (this.map != null && points != null) {
            this.points = points;
        }

        // speed must not be zero. computeSegments divides by it with long arithmetic, which throws
        // ArithmeticException on zero.
        computeSegments(this.points, speed);

        this.lineWidth = lineWidth;
        this.routeColor = routeColor;
        this.passedColor = passedColor;
        this.markerIcon = mi;
        this.trailIcon = ti;
    }

    public abstract void drawRoute();
    public abstract void startAnimation();

    public void detach() {
        this.map = null;
        this.marker = null;
    }

    private void computeSegments(List<LatLng> points, int speed) {
        segmentDurations = new ArrayList<>();
        segmentLengths = new ArrayList<>();
        double totalLength = 0d;

        for (int point = 0; point < points.size() - 1; ++point) {
            double segmentLength = CoordinateTransform.getDistance(
                points.get(point).longitude,
                points.get(point).latitude,
                points.get(point + 1).longitude,
                points.get(point + 1).latitude
            );
            totalLength += segmentLength;
            segmentLengths.add(segmentLength);
        }
        // The route total is stored last, and readers fetch it with get(size - 1).
        segmentLengths.add(totalLength);

        // Total play time is 1000 ms per segment divided by speed, whatever the distances are.
        long totalTime = (long) (points.size() - 1) * 1000 / speed;

        for (int point = 0; point < segmentLengths.size() - 1; ++point) {
            // Each segment's time is its share of the total length. For example, lengths 100 and
            // 300 with speed 2 give totalTime 1000 and durations 250 and 750, followed by 1000.
            long segmentTime = (long) (segmentLengths.get(point) / totalLength * totalTime);
            segmentDurations.add(segmentTime);
        }
        segmentDurations.add(totalTime);
    }

    protected void resetProgress() {
        segmentElapsed = 0;
        segmentIndex = 0;

        traveledPoints = new ArrayList<>();
        // An empty route leaves traveledPoints empty and the marker where it was.
        if (points != null && points.size() > 0) {
            traveledPoints.add(points.get(0));
            moveMarker(traveledPoints.get(0));
        }
    }

    public void seekTo(float percent) {
        cancelCallbacks();
        // percent is taken as a fraction of the total route length, where 1 means the end.
        double targetLength = segmentLengths.get(segmentLengths.size() - 1) * percent;
        double currentTotalLength = 0;
        boolean intermediate = false;
        // index of the last segment fully covered before the target distance
        int index = -1;

        // The loop adds whole segments until one would reach or pass the target. An exact match
        // counts that segment as covered, and an overshoot marks a position inside it.
        for (int i = 0; i < segmentLengths.size() - 1; ++i) {
            if (segmentLengths.get(i) + currentTotalLength == targetLength) {
                intermediate = false;
                index = i;
                currentTotalLength += segmentLengths.get(i);
                break;
            }
            if (segmentLengths.get(i) + currentTotalLength > targetLength) {
                intermediate = true;
                break;
            }

            currentTotalLength += segmentLengths.get(i);
            index = i;
        }

        traveledPoints = new ArrayList<>();
        // For example, with lengths [100, 300, 400] and percent 0.5 the target is 200. Segment 0
        // is covered, and segment 1 overshoots, so segmentIndex becomes 1 and the travelled path
        // is p0, p1 plus a point a third of the way to p2.
        this.segmentIndex = index + 1;
        this.segmentElapsed = 0;

        for (int i = 0; i <= segmentIndex; ++i) {
            traveledPoints.add(points.get(i));
        }

        if (intermediate) {
            double segmentTargetLength = targetLength - currentTotalLength;

            LatLng interpPoint = interpolatePoint(
                points.get(segmentIndex),
                points.get(segmentIndex + 1),
                segmentTargetLength,
                segmentLengths.get(index + 1)
            );
            traveledPoints.add(interpPoint);

            // segmentElapsed gets the same share of the segment's duration. In the example,
            // 100/300 of 750 gives 250 ms.
            double segmentFraction = segmentTargetLength / segmentLengths.get(index + 1);
            long segmentTime = segmentDurations.get(index + 1);
            this.segmentElapsed = (long) (segmentFraction * segmentTime);
            if (this.segmentElapsed < 0) {
                this.segmentElapsed = 0;
            }
        }

        // The marker and the passed line are refreshed through the handler after seekTo returns.
        handler.post(() -> updateMarkerToEnd());
    }

    private LatLng interpolatePoint(LatLng start, LatLng end, double distance, double segmentLength) {
        double fraction = distance / segmentLength;

        // lerp takes longitude before latitude and returns a map keyed "latitude" and "longitude",
        // while LatLng takes latitude first.
        ReadableMap interpolated = CoordinateTransform.lerp(
            start.longitude,
            start.latitude,
            end.longitude,
            end.latitude,
            fraction
        );

        return new LatLng(
            interpolated.getDouble("latitude"),
            interpolated.getDouble("longitude")
        );
    }

    private void updateMarkerToEnd() {
        moveMarker(traveledPoints.get(traveledPoints.size() - 1));
        drawPassedLine();
    }

    protected abstract void cancelCallbacks();

    public void resetAndRedraw() {
        cancelCallbacks();
        // Callbacks are cancelled before the reset so no pending frame appends to the new
        // traveledPoints. The redraw then shows only the first point.
        resetProgress();
        drawPassedLine();
    }

    protected abstract void drawPassedLine();

    public void pause() {
        cancelCallbacks();
    }

    protected void moveMarker(LatLng point) {
        if (marker != null) {
            marker.setPosition(point);
        }
    }

    protected void updateProgress() {
        double totalTraveledLength = 0d;
        // Progress is the distance along traveledPoints, including any interpolated last point,
        // divided by the route total. It stays between 0 and 1 when that total is positive.
        for (int i = 0; i < traveledPoints.size() - 1; ++i) {
            totalTraveledLength += CoordinateTransform.getDistance(
                traveledPoints.get(i).longitude,
                traveledPoints.get(i).latitude,
                traveledPoints.get(i + 1).longitude,
                traveledPoints.get(i + 1).latitude
            );
        }
        double totalLength = segmentLengths.get(segmentLengths.size() - 1);
        notifyProgress(totalTraveledLength / totalLength);
    }

    protected void notifyProgress(double progress) {
        // The listener comes from the constructor. A null listener makes this call throw a
        // NullPointerException.
        this.listener.onProgress(progress);
    }

    /**
     * This setter and the two after it only store the value. Unlike updateMarkerIcon, they don't
     * touch an existing marker or line.
     */
    public void setRouteColor(int col) {
        routeColor = col;
    }

    public void setLineWidth(int width) {
        lineWidth = width;
    }

    public void setPassedColor(int col) {
        passedColor = col;
    }

    public void setMarkerIcon(BitmapDescriptor bd) {
        markerIcon = bd;
    }

    public void updateMarkerIcon(BitmapDescriptor bd) {
        markerIcon = bd;
        if (marker != null) {
            marker.setIcon(bd);
        }
    }
}
