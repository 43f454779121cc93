/*
 * Plays back a trajectory on a Google Maps map as two polylines: the full route, and a "passed"
 * line with a higher z-index (101 vs 100) so it draws on top and grows as playback advances.
 * createMarkers draws or updates the route and calls reset; start then posts a SegmentStarter on
 * the shared handler. Each starter creates a SegmentAnimator that extends drawnPath every 50 ms,
 * and when its segment ends it posts the next starter. The runnables share the inherited points,
 * drawnPath, segmentIndex, elapsedMillis and segmentDurations, and cancelCallbacks removes
 * whichever runnables are pending so the chain stops.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class GoogleTrajectoryAnimator extends TrajectoryPlayerBase {

    /**
     * The full route drawn in strokeColor. createMarkers creates it on first use, and detach
     * removes it and sets it to null.
     */
    private Polyline routePolyline;
    /**
     * The passed part of the route. updateIcons creates it on its first call, and detach removes
     * it.
     */
    private Polyline passedPolyline;
    /**
     * Both runnables are kept so cancelCallbacks can take them off the handler. This field holds
     * the running SegmentAnimator, and advanceRunnable holds the pending SegmentStarter.
     */
    private Runnable segmentRunnable;
    private Runnable advanceRunnable;

    public GoogleTrajectoryAnimator(ProgressListener listener) {
        super(listener);
    }

    @Override
    public void setStrokeColor(int color) {
        super.setStrokeColor(color);
        if (routePolyline != null) routePolyline.setColor(color);
    }

    @Override
    protected void updateIcons() {
        // Only the first call adds an overlay. Later calls, one per 50 ms tick, just replace the
        // points on the existing line.
        if (passedPolyline == null) {
            PolylineOptions opts = new PolylineOptions()
                    .width(speed)
                    .color(fillColor)
                    .zIndex(101f)
                    .addAll(drawnPath);
            passedPolyline = map.addPolyline(opts);
        } else {
            passedPolyline.setPoints(drawnPath);
        }
    }

    @Override
    public void createMarkers() {
        if (map != null && points != null) {
            if (routePolyline == null) {
                PolylineOptions opts = new PolylineOptions()
                        .width(speed)
                        .color(strokeColor)
                        .addAll(points)
                        .zIndex(100f);
                routePolyline = map.addPolyline(opts);
            } else {
                routePolyline.setPoints(points);
            }

            // Resetting after the route is (re)drawn makes playback begin again from the first
            // point.
            reset();
        }
    }

    @Override
    protected void cancelCallbacks() {
        handler.removeCallbacks(segmentRunnable);
        handler.removeCallbacks(advanceRunnable);
        segmentRunnable = null;
        advanceRunnable = null;
    }

    @Override
    public void start() {
        if (points != null && points.size() > 1) {
            // The duration is taken for the current segmentIndex, so start resumes the segment
            // that was in progress rather than restarting the route.
            SegmentStarter firstSegment = new SegmentStarter(segmentDurations.get(segmentIndex));
            advanceRunnable = firstSegment;
            handler.post(firstSegment);
        } else {
            // With zero or one point there is no segment to animate, so playback is reported as
            // finished at once.
            notifyProgress(1.0);
        }
    }

    @Override
    public void detach() {
        super.detach();

        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }
        if (passedPolyline != null) {
            passedPolyline.remove();
            passedPolyline = null;
        }

        cancelCallbacks();
    }

    @Override
    public void setSpeed(float width) {
        super.setSpeed(width);
        if (routePolyline != null) routePolyline.setWidth(width);
        if (passedPolyline != null) passedPolyline.setWidth(width);
    }

    @Override
    public void setFillColor(int color) {
        super.setFillColor(color);
        if (passedPolyline != null) passedPolyline.setColor(color);
    }

    private class SegmentStarter implements Runnable {
        private final long delayMillis;

        public SegmentStarter(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            // This guard ends the chain once segmentIndex reaches the last point, which happens
            // after the final segment's advanceSegment.
            if (segmentIndex >= points.size() - 1) return;

            // The segment starts from the last drawn point and gets only its remaining time. For
            // example, a 2000 ms segment paused after 800 ms resumes from the paused position with
            // 1200 ms.
            segmentRunnable = new SegmentAnimator(
                    drawnPath.get(drawnPath.size() - 1),
                    points.get(segmentIndex + 1),
                    delayMillis - elapsedMillis
            );
            handler.post(segmentRunnable);
        }
    }

    private class SegmentAnimator implements Runnable {
        private final LatLng start, end;
        private final long durationMillis;
        private final long startTime;
        private final long priorElapsed;

        public SegmentAnimator(LatLng start, LatLng end, long durationMillis) {
            this.start = start;
            this.end = end;
            this.durationMillis = durationMillis;
            this.startTime = System.currentTimeMillis();
            // priorElapsed keeps the time spent in this segment before this animator began, so
            // elapsedMillis keeps counting the whole segment across a pause.
            this.priorElapsed = elapsedMillis;
        }

        private void copyPassedPoints() {
            // drawnPath is rebuilt from the original vertices, which drops the interpolated points
            // added while the segment played.
            drawnPath = new ArrayList<>();
            for (int i = 0; i <= segmentIndex; i++) {
                drawnPath.add(points.get(i));
            }
        }

        private void advanceSegment() {
            copyPassedPoints();
            drawnPath.add(end);

            // On the final segment the index still moves to the last point. The starter posted
            // here then returns at its guard.
            if (segmentIndex < points.size() - 1) {
                elapsedMillis = 0;
                segmentIndex++;
                advanceRunnable = new SegmentStarter(segmentDurations.get(segmentIndex));
                handler.post(advanceRunnable);
            }
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long elapsed = now - startTime;
            elapsedMillis = priorElapsed + elapsed;

            // Once the segment's time has passed, the carried time is cleared so the next segment
            // starts from zero.
            if (elapsed > durationMillis) {
                elapsedMillis = 0;
            }

            // t is the fraction of the segment played. For example, 500 ms into a 2000 ms segment
            // gives t = 0.25, and the new point lies a quarter of the way along, linear in
            // latitude and longitude.
            float t = (float) elapsed / durationMillis;

            if (t < 1f) {
                double dx = end.longitude - start.longitude;
                double dy = end.latitude - start.latitude;
                double lng = start.longitude + dx * t;
                double lat = start.latitude + dy * t;
                drawnPath.add(new LatLng(lat, lng));

                // The animator re-posts itself every 50 ms until t reaches 1.
                handler.postDelayed(this, 50);
            } else {
                advanceSegment();
            }

            // The marker, passed line and progress refresh on every tick, including the final one
            // after advanceSegment has rebuilt drawnPath.
            setMarkerPosition(drawnPath.get(drawnPath.size() - 1)); // keep marker updated
            updateIcons();
            updateProgress();
        }
    }
}
