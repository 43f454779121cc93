/*
 * Animates a trajectory on an AMap map: the full route is one polyline, and the travelled part is
 * a second polyline drawn above it. Each polyline is shown only while it has 2 to 10000 points.
 * Playback is a chain of Handler posts. A NextSegmentTask starts a SegmentAnimator for the segment
 * at currentSegmentIndex. That animator re-posts itself every 50 ms to add interpolated points,
 * move the marker and report progress, then rebuilds the travelled points and posts the next
 * NextSegmentTask. currentSegmentElapsedTime, shared with the superclass, lets a cancelled segment
 * resume with only its remaining time.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AnimatedTrajectoryPolyline extends TrajectoryAnimator {

    /**
     * Null while the route has fewer than 2 or more than 10000 points, or after detach.
     */
    private Polyline routePolyline;
    /**
     * Null until at least 2 travelled points exist; dropped again if they fall below 2.
     */
    private Polyline travelledPolyline;

    /**
     * The runnables currently queued, kept so cancelScheduled can remove them; SegmentAnimator
     * re-posts the same instance, so removal also stops its repeating updates.
     */
    private Runnable segmentTask;
    private Runnable stepTask;
    public AnimatedTrajectoryPolyline(ProgressListener listener) {
        super(listener);
    }

    @Override
    public void setFullPathColor(int routeColor) {
        super.setFullPathColor(routeColor);
        if (routePolyline != null) {
            routePolyline.setColor(routeColor);
        }
    }

    @Override
    protected void updateTravelledLine() {
        if (travelledPolyline == null) { // 已经运动的轨迹未添加到地图中
            // zIndex 101 keeps the travelled line above the route line at zIndex 100.
            if (travelledPoints.size() >= 2 && travelledPoints.size() <= 10000 && aMap != null) { // 如果可以应该添加到地图中
                PolylineOptions options = new PolylineOptions().width(lineWidth).color(passedColor).zIndex(101).addAll(travelledPoints);
                travelledPolyline = aMap.addPolyline(options);
            }
        } else { // 已经在地图中了
            if (travelledPoints.size() < 2) { // 点数少于两个需要去除
                travelledPolyline.remove();
                travelledPolyline = null;
            } else if (travelledPoints.size() > 10000) {
                Log.d("QTrajectoryView", "BDMapSDKException: points count can not less than 2 or more than 10000");
            } else {
                travelledPolyline.setPoints(travelledPoints);
            }
        }
    }

    @Override
    public void updateFullLine() {
        if (aMap == null || points == null) return;
        if (routePolyline == null) {
            if (points.size() >= 2 && points.size() <= 10000) {
                PolylineOptions options = new PolylineOptions().width(lineWidth).color(routeColor).addAll(points).zIndex(100);
                routePolyline = aMap.addPolyline(options);
            }
        } else {
            if (points.size() >= 2 && points.size() <= 10000) {
                routePolyline.setPoints(points);
            } else {
                routePolyline.remove();
                routePolyline = null;
            }
        }
        // reset() runs after every route change, including when the new route is too short or too
        // long to draw; the early return above skips it.
        reset();
    }


    @Override
    protected void cancelScheduled() {
        handler.removeCallbacks(segmentTask);
        handler.removeCallbacks(stepTask);
        segmentTask = null;
        stepTask = null;
    }

    @Override
    public void startPlayback() {
        // With no route or a single point there is nothing to animate, so progress jumps straight
        // to complete.
        if (points == null || points.size() <= 1) {
            reportProgress(1.0);
            return;
        }
        // Resumes at currentSegmentIndex rather than segment 0, so playback continues from where
        // it was cancelled.
        stepTask = new NextSegmentTask(segmentDurations.get(currentSegmentIndex));
        handler.post(stepTask);
    }

    @Override
    public void detach() {
        super.detach();
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }
        if (travelledPolyline != null) {
            travelledPolyline.remove();
            travelledPolyline = null;
        }
        cancelScheduled();
    }

    @Override
    public void setLineWidth(int lineWidth) {
        super.setLineWidth(lineWidth);
        if (routePolyline != null) {
            routePolyline.setWidth(lineWidth);
        }
        if (travelledPolyline != null) {
            travelledPolyline.setWidth(lineWidth);
        }
    }

    @Override
    public void setTrailColor(int passedColor) {
        super.setTrailColor(passedColor);
        if (travelledPolyline != null) {
            travelledPolyline.setColor(passedColor);
        }
    }

    private class SegmentAnimator implements Runnable{
        private final LatLng startPoint;
        private final LatLng endPoint;
        private final long durationMs;
        private final LinearInterpolator interpolator = new LinearInterpolator();
        private final long startTimeMs;
        private final long baseElapsedMs;
        public SegmentAnimator(LatLng startPoint, LatLng endPoint, long durationMs) {
            this.startPoint = startPoint;
            this.endPoint = endPoint;
            this.durationMs = durationMs;
            this.startTimeMs = System.currentTimeMillis();
            // Captured at construction, so the elapsed time keeps counting from the value left by
            // an earlier, cancelled run of this segment.
            this.baseElapsedMs = currentSegmentElapsedTime;
        }

        @Override
        public void run() {
            long delta = System.currentTimeMillis() - startTimeMs;
            currentSegmentElapsedTime = baseElapsedMs + delta;
            // currentSegmentElapsedTime holds time spent in the current segment so a resumed segment runs only
            // what is left. For example, a 2000 ms segment paused at 800 ms restarts with 1200 ms.
            if (delta > durationMs) currentSegmentElapsedTime = 0;
            // t can pass 1 once the frame arrives late; LinearInterpolator returns t unchanged, so
            // the segment then ends. With a remaining duration of 0, t is infinite or NaN and the
            // check below also ends the segment.
            float t = (float) delta / durationMs; // [0,1]
            float interpolatedFraction = interpolator.getInterpolation(t);

            // Linear blend of the endpoints: start longitude 120.0, end 120.2 and fraction 0.25
            // give 120.05.
            double newLongitude = (endPoint.longitude - startPoint.longitude) * interpolatedFraction + startPoint.longitude;
            double newLatitude = (endPoint.latitude - startPoint.latitude) * interpolatedFraction + startPoint.latitude;

            if (interpolatedFraction < 1f) {
                travelledPoints.add(new LatLng(newLatitude, newLongitude));
                handler.postDelayed(this, 50); // 使用 Handler 分步更新
            } else {
                finishSegment();
            }
            // After finishSegment this is endPoint, so the marker lands exactly on the route
            // vertex.
            LatLng currentPosition = travelledPoints.get(travelledPoints.size() - 1);

            updateMarkerPosition(currentPosition);
            updateTravelledLine();
            updateProgress();
        }

        private void finishSegment() {
            // Interpolated points are dropped and the line is rebuilt from route vertices. For
            // example, currentSegmentIndex 2 gives points 0..2 plus endPoint.
            copyPrefixPoints();
            travelledPoints.add(endPoint);
            // For a 3-point route, finishing segment 1 moves the index to 2. The posted task then
            // does nothing, so playback stops there. segmentDurations is read at every index up to
            // points.size() - 1.
            if (currentSegmentIndex < points.size() - 1) {
                currentSegmentElapsedTime = 0;
                currentSegmentIndex++;
                stepTask = new NextSegmentTask(segmentDurations.get(currentSegmentIndex));
                handler.post(stepTask);
            }
        }

        private void copyPrefixPoints() {
            travelledPoints = new ArrayList<>();
            for (int i = 0; i <= currentSegmentIndex; i++) {
                travelledPoints.add(points.get(i));
            }
        }
    }
    private class NextSegmentTask implements Runnable {
        private final long segmentTimeMs;
        public NextSegmentTask(long segmentTimeMs) {
            this.segmentTimeMs = segmentTimeMs;
        }

        @Override
        public void run() {
            if (currentSegmentIndex < points.size() - 1) {
                // Starts from the last travelled point, so the list must hold at least one point;
                // the duration left is the segment time minus the time already spent in it.
                segmentTask = new SegmentAnimator(travelledPoints.get(travelledPoints.size() - 1), points.get(currentSegmentIndex + 1),
                segmentTimeMs - currentSegmentElapsedTime);
                handler.post(segmentTask);
            }
        }
    }
}
