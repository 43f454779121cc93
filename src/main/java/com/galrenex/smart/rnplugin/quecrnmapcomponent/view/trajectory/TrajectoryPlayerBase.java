package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

import app.geo.CoordinateTransform;

import android.os.Handler;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

abstract class TrajectoryPlayerBase {
    protected GoogleMap map;
    /**
     * The trajectory's points in playback order; empty unless attach received both a map and
     * points.
     */
    protected List<LatLng> points;
    /**
     * One length per segment followed by the total length as the last entry, e.g. lengths 30 and
     * 10 are stored as [30, 10, 40].
     */
    protected List<Double> segmentLengths;
    /**
     * Same layout as segmentLengths but in milliseconds, with the total duration as the last
     * entry.
     */
    protected List<Long> segmentDurations;
    /**
     * Index of the point where the current segment starts.
     */
    protected int segmentIndex = 0;
    /**
     * Milliseconds already played of the current segment; seekTo and the animator set it, and it
     * is cleared when a segment starts over.
     */
    protected long elapsedMillis = 0;
    protected float speed = 10;
    protected Marker positionMarker;
    protected BitmapDescriptor icon, passedIcon;
    protected int strokeColor = 0xAA666666, fillColor = 0xAAFF0000;
    private ProgressListener listener;
    /**
     * Positions traversed so far, starting at the first point; its last entry is where the
     * position marker sits.
     */
    protected List<LatLng> drawnPath;
    /**
     * Created with the constructing thread's looper, so every runnable posted here runs on that
     * thread.
     */
    protected final Handler handler;

    public TrajectoryPlayerBase(ProgressListener listener) {
        this.listener = listener;
        this.handler = new Handler();
    }

    public abstract void createMarkers();

    protected abstract void updateIcons();

    /**
     * The total duration is 1000 ms per segment divided by speed, shared out in proportion to
     * length and truncated to whole milliseconds. With three points, speed 10 and lengths 30 and
     * 10, the total is 2 * 1000 / 10 = 200 ms, giving durations [150, 50, 200].
     */
    private void computeSegments(List<LatLng> importantPoints, int speed) {
        segmentDurations = new ArrayList<>();
        segmentLengths = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < importantPoints.size() - 1; i++) {
            double distance = CoordinateTransform.getDistance(
                    importantPoints.get(i).longitude,
                    importantPoints.get(i).latitude,
                    importantPoints.get(i + 1).longitude,
                    importantPoints.get(i + 1).latitude
            );
            segmentLengths.add(distance);
            total += distance;
        }
        segmentLengths.add(total);
        // 总时长
        long totalDuration = (importantPoints.size() - 1) * 1000L / speed;
        for (int i = 0; i < segmentLengths.size() - 1; i++) {
            long duration = (long) (segmentLengths.get(i) / total * totalDuration);
            segmentDurations.add(duration);
        }
        segmentDurations.add(totalDuration);
    }

    /**
     * Shows the state seekTo built by moving the marker to the last drawn position and letting the
     * subclass refresh icons.
     */
    private void moveToEnd() {
        setMarkerPosition(drawnPath.get(drawnPath.size() - 1));
        updateIcons();
    }

    private LatLng interpolate(LatLng start, LatLng end, double distanceDrawn, double distanceSegment) {
        // The fraction passed on is distanceDrawn / distanceSegment of the way from start to end.
        ReadableMap map = CoordinateTransform.lerp(start.longitude, start.latitude, end.longitude, end.latitude, distanceDrawn / distanceSegment);
        // Builds the result from the latitude and longitude entries of the map the helper returns.
        return new LatLng(map.getDouble("latitude"), map.getDouble("longitude"));
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * progress is a fraction of the total length. The segments are walked until the target is
     * reached: landing exactly on a boundary puts segmentIndex at the point after it, and landing
     * inside a segment keeps segmentIndex at its start and sets between. With lengths 30 and 10,
     * 0.5 gives a target of 20 inside segment 0, and 0.75 gives 30, which is point 1.
     */
    public void seekTo(float progress) {
        cancelCallbacks();
        double targetLength = segmentLengths.get(segmentLengths.size() - 1) * progress;
        int nextIdx = 0;
        double distance = 0;
        boolean between = false;
        for (int i = 0; i < segmentLengths.size() - 1; i++) {
            // This is an exact comparison of doubles; a target just short of a boundary falls to
            // the between branch instead.
            if (distance + segmentLengths.get(i) == targetLength) {
                nextIdx = i + 1;
                distance += segmentLengths.get(i);
                between = false;
                break;
            }
            if (distance + segmentLengths.get(i) > targetLength) {
                between = true;
                break;
            }
            distance += segmentLengths.get(i);
            nextIdx = i + 1;
        }
        drawnPath = new ArrayList<>();
        segmentIndex = nextIdx;
        elapsedMillis = 0;
        // drawnPath gets every point up to and including the start of the current segment.
        for (int i = 0; i <= segmentIndex; i++) {
            drawnPath.add(points.get(i));
        }
        if (between) {
            double remainDistance = targetLength - distance;
            // Adds the position inside the segment and sets elapsedMillis to the matching share of
            // its duration: 20 of 30 in a 150 ms segment gives 100 ms, so start plays only the
            // remaining part.
            LatLng temp = interpolate(points.get(segmentIndex), points.get(segmentIndex + 1), remainDistance, segmentLengths.get(nextIdx));
            drawnPath.add(temp);
            elapsedMillis = (long) (remainDistance/segmentLengths.get(nextIdx) * segmentDurations.get(nextIdx));
            if (elapsedMillis < 0) elapsedMillis = 0;
        }
        // The marker and icons are updated later, on the handler's thread; playback stays stopped
        // until start is called.
        handler.post(this::moveToEnd);

    }

    public void setIcon2(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public abstract void start();

    /**
     * Does nothing after detach has cleared positionMarker.
     */
    protected void setMarkerPosition(LatLng position) {
        if (positionMarker != null) {
            positionMarker.setPosition(position);
        }
    }

    /**
     * 更新进度
     */
    protected void updateProgress() {
        // Adds up the distances between consecutive drawnPath entries, using the same helper as
        // the segment lengths, then divides by the total length stored as the last entry of
        // segmentLengths.
        double drawnTotal = 0;
        for (int i = 0; i < drawnPath.size() - 1; i++) {
            LatLng begin = drawnPath.get(i);
            LatLng end = drawnPath.get(i + 1);
            double distance = CoordinateTransform.getDistance(begin.longitude, begin.latitude, end.longitude, end.latitude);
            drawnTotal += distance;
        }
        double progress = drawnTotal / segmentLengths.get(segmentLengths.size() - 1);
        notifyProgress(progress);
    }

    protected abstract void cancelCallbacks();

    protected void notifyProgress(double pg) {
        listener.onProgress(pg);
    }

    public void stop() {
        cancelCallbacks();
    }

    /**
     * Rewinds to the first point without starting; updateIcons then sees segmentIndex 0, so the
     * subclass can restore the marker icons.
     */
    public void reset() {
        cancelCallbacks();
        resetPath();
        updateIcons();
    }

    void attach(GoogleMap map, Marker positionMarker, List<LatLng> points, int velocity, int lineWidth, int strokeColor, int fillColor, BitmapDescriptor icon, BitmapDescriptor passedIcon) {
        this.map = map;
        this.positionMarker = positionMarker;
        // The given points are kept only when a map is also given; otherwise segments are computed
        // from an empty list.
        this.points = new ArrayList<>();
        if (map != null && points != null) {
            this.points = points;
        }
        // velocity is passed as the divisor in computeSegments, so it sets the playback timing; the
        // line width is kept in speed, which the animator draws with.
        computeSegments(this.points, velocity);
        this.speed = lineWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.icon = icon;
        this.passedIcon = passedIcon;
    }

    /**
     * Clears only the map references; subclasses release their own markers.
     */
    void detach() {
        map = null;
        positionMarker = null;
    }

    /**
     * Puts playback back at segment 0 with drawnPath holding only the first point; when there are
     * no points, drawnPath stays empty and the marker is not moved.
     */
    protected void resetPath() {
        elapsedMillis = 0;
        segmentIndex = 0;
        drawnPath = new ArrayList<>();
        if (points != null && points.size() > 0) {
            drawnPath.add(points.get(0));
            setMarkerPosition(drawnPath.get(0));
        }
    }

    public void setCurrentIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }
}
