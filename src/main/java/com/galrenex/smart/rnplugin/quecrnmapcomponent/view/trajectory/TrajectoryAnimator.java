/*
 * Base for trajectory playback on an AMap map. It holds the route, the marker, the line styling
 * and the playback position: segment index, elapsed time and travelled points. initialize stores
 * the map, marker and route, and spreads a total play time over the segments in proportion to
 * their distances. seekTo turns a 0..1 fraction of total distance into a segment start, an
 * optional in-segment point and an elapsed time. updateProgress reports travelled distance over
 * total distance to the ProgressListener. Subclasses provide playback, drawing of both lines and
 * cancelling of steps scheduled on the shared Handler.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

import app.geo.CoordinateTransform;

import android.os.Handler;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

abstract class TrajectoryAnimator {


    /// Handler instance for scheduling animation steps
    protected final Handler handler;
    /// List of coordinates defining the trajectory path
    protected List<LatLng> points;
    /// Reference to the map instance for rendering elements
    protected AMap aMap;
    /// Marker moved along the trajectory
    protected Marker marker;

    /// Distances between consecutive points; the last entry holds the total distance
    protected List<Double> distances;
    /// Calculated durations for each segment (in milliseconds); the last entry holds the total time
    protected List<Long> segmentDurations;
    /// Index of the current segment being animated
    protected int currentSegmentIndex = 0;
    /// Accumulated time for current segment (in milliseconds)
    protected long currentSegmentElapsedTime = 0;
    /// Callback interface for progress updates
    private ProgressListener callback;
    /// Default icon for the moving marker
    protected BitmapDescriptor defaultIcon;
    /// Default icon for the marker
    protected BitmapDescriptor defaultIcon2;
    /// Width of the trajectory line
    protected int lineWidth = 10;
    /// Color of the full trajectory path
    protected int routeColor = 0xaa666666;
    /// Color of the traveled portion of the path
    protected int passedColor = 0xaaff0000;
    /// List of successfully traversed coordinates
    protected List<LatLng> travelledPoints;

    // Initialization functions
    public TrajectoryAnimator( ProgressListener progressCallback) {
        this.callback = progressCallback;
        // The no-argument Handler binds to the constructing thread's Looper, so the object must be
        // built on such a thread, and every posted step runs there.
        handler = new Handler();
    }


    /// Calculates segment durations based on distances and movement speed
    private void calculateSegmentDurations(List<LatLng> points, int velocity) {
        segmentDurations = new ArrayList<>();
        distances = new ArrayList<>();
        double totalDistance = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            double distance = CoordinateTransform.getDistance(
                    points.get(i).longitude, points.get(i).latitude,
                    points.get(i + 1).longitude, points.get(i + 1).latitude
            );
            totalDistance += distance;
            distances.add(distance);
        }
        // The total is added after the loop so that the last index holds it; the loops below stop
        // before that entry.
        distances.add(totalDistance);

        long totalTime = (points.size() - 1) * 1000L / velocity;
        for (int i = 0; i < distances.size() - 1; i++) {
            long duration = (long) (distances.get(i) / totalDistance * totalTime);
            segmentDurations.add(duration);
        }
        segmentDurations.add(totalTime);
    }

    // Core animation functions
    private void finalizeSegment() {
        LatLng finalPoint = travelledPoints.get(travelledPoints.size() - 1);
        updateMarkerPosition(finalPoint);
        updateTravelledLine();
    }

    private LatLng interpolateCurrentPosition(LatLng start, LatLng end,
                                              double traveled, double total) {
        // Longitude goes in first, while LatLng is built latitude first from the keys of the
        // returned map.
        ReadableMap intermediate = CoordinateTransform.lerp(
                start.longitude, start.latitude,
                end.longitude, end.latitude,
                traveled / total
        );
        return new LatLng(intermediate.getDouble("latitude"), intermediate.getDouble("longitude"));
    }

    /// Sets the color of the full trajectory path
    /// - Parameter color: Color for the unpassed portion of the trajectory
    public void setRouteColor(int color) {
        routeColor = color;
    }
    /**
     * Same effect as setRouteColor.
     */
    public void setFullPathColor(int color) {
        routeColor = color;
    }

    public void setTrailColor(int color) {
        passedColor = color;
    }


    // Control methods
    public void seekTo(float progress) {
        // Example: distances 10, 30, 40 and 20 with progress 0.25 give a target of 25. Segment 0
        // is passed (accumulated 10, segmentTo 1), and segment 1 overshoots, so the seek lands
        // mid-segment. The travelled points become points 0 and 1 plus the point 15/30 of the way
        // along segment 1, and the elapsed time is 0.5 * 600 = 300 ms.
        cancelScheduled();
        double traveledDistance = distances.get(distances.size() - 1) * progress;
        boolean isMidSegment = false;
        double accumulatedDistance = 0;
        int segmentTo = 0;

        for (int i = 0; i < distances.size() - 1; i++) {
            // Landing exactly on a vertex counts as the start of the next segment, with no
            // in-segment point.
            if ((accumulatedDistance + distances.get(i)) == traveledDistance) {
                accumulatedDistance += distances.get(i);
                segmentTo = i + 1;
                isMidSegment = false;
                break;
            } else if ((accumulatedDistance + distances.get(i)) > traveledDistance) {
                isMidSegment = true;
                break;
            } else {
                accumulatedDistance += distances.get(i);
                segmentTo = i + 1;
            }
        }

        travelledPoints = new ArrayList<>();
        int segmentFrom = segmentTo;

        currentSegmentIndex = segmentFrom;
        currentSegmentElapsedTime = 0;

        // Rebuilds the travelled list from vertex 0 up to the start of the target segment.
        for (int i = 0; i <= currentSegmentIndex; i++) {
            travelledPoints.add(points.get(i));
        }

        if (isMidSegment) {
            double remainingDistance = traveledDistance - accumulatedDistance;
            LatLng interpolatedPoint = interpolateCurrentPosition(points.get(currentSegmentIndex),
                    points.get(currentSegmentIndex + 1),
                    remainingDistance,
                    distances.get(segmentTo));
            travelledPoints.add(interpolatedPoint);
            // The elapsed time has the same fraction of the segment's duration as the distance
            // covered within the segment.
            currentSegmentElapsedTime = (long) ((remainingDistance / distances.get(currentSegmentIndex)) * segmentDurations.get(currentSegmentIndex));

            if (currentSegmentElapsedTime < 0) {
                currentSegmentElapsedTime = 0;
            }
        }

        handler.post(this::finalizeSegment);
    }

    public void setDefaultMarkerIcon(BitmapDescriptor icon) {
        defaultIcon = icon;
    }

    protected void updateMarkerPosition(LatLng position) {
        if (marker != null) {
            marker.setPosition(position);
        }
    }

    protected void updateProgress() {
        double traveledDistance = 0;
        // Measures the travelled polyline with the same distance function used for the segment
        // lengths, so reaching the last vertex reports about 1.0.
        for (int i = 0; i < travelledPoints.size() - 1; i++) {
            LatLng start = travelledPoints.get(i);
            LatLng end = travelledPoints.get(i + 1);
            traveledDistance += CoordinateTransform.getDistance(
                    start.longitude, start.latitude,
                    end.longitude, end.latitude
            );
        }
        double totalDistance = distances.get(distances.size() - 1);
        double progressRatio = traveledDistance / totalDistance;
        reportProgress(progressRatio);
    }

    protected void reportProgress(double progressRatio) {
        // The listener given to the constructor must be non-null.
        callback.onProgress(progressRatio);
    }

    public abstract void startPlayback();

    public void stop() {
        // Only scheduled steps are cancelled; the position is kept so that playback can continue
        // from it.
        cancelScheduled();
    }

    protected abstract void updateTravelledLine();
    protected abstract void cancelScheduled();

    public abstract void updateFullLine();

    public void reset() {
        // Cancelling first keeps a pending step from writing to the state after it has been reset.
        cancelScheduled();
        resetToStart();
        updateTravelledLine();
    }


    public void initialize(AMap map, Marker mark, List<LatLng> points, int velocity, int lineWidth, int routeColor, int passedColor, BitmapDescriptor icon, BitmapDescriptor stopIcon) {
        this.aMap = map;
        this.marker = mark;
        this.points = new ArrayList<>();
        // Without a map or a route, an empty list is used; otherwise the caller's list is kept,
        // not copied.
        if (this.aMap != null && points != null) {
            this.points = points;
        }
        calculateSegmentDurations(this.points, velocity);
        this.lineWidth = lineWidth;
        this.routeColor = routeColor;
        this.passedColor = passedColor;
        this.defaultIcon = icon;
        this.defaultIcon2 = stopIcon;
    }

    public void detach() {
        this.aMap = null;
        // With the marker cleared, updateMarkerPosition does nothing.
        this.marker = null;
    }

    // 重置轨迹到初始状态
    protected void resetToStart () {
        // The travelled list ends up holding only the first point, or stays empty when there are
        // no points.
        currentSegmentElapsedTime = 0;
        currentSegmentIndex = 0;
        travelledPoints = new ArrayList<>();
        if (points != null && points.size() > 0) {
            travelledPoints.add(points.get(0));
            updateMarkerPosition(travelledPoints.get(0));
        }
    }

    public void setMarkerIcon(BitmapDescriptor icon) {
        // Only stores the icon; the marker itself is not changed here.
        defaultIcon = icon;
    }

    public void setLineWidth(int width) {
        // Only stored; subclasses apply it to lines that are already drawn.
        lineWidth = width;
    }


}
