/*
 * Draws a trajectory on a Baidu map as two polylines and moves a marker along the route one
 * segment at a time. The full route line sits at z-index 100, and the travelled line sits at
 * z-index 101 above it. startAnimation posts a SegmentStartRunnable for the current segmentIndex,
 * which posts a SegmentMoveRunnable that ticks every 50 ms. Each tick appends an interpolated
 * point to traveledPoints, moves the marker, redraws the travelled line and reports progress. The
 * handler, segmentIndex, segmentElapsed and traveledPoints are shared by both runnables, and
 * cancelCallbacks removes whichever one is pending. Polylines are only created when their point
 * count is between 2 and 10000.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class BaiduTrajectoryOverlay extends TrajectoryAnimatorBase {

    /**
     * Travelled line in passedColor; it is null whenever fewer than two travelled points exist.
     */
    private Polyline fullPolyline;
    /**
     * Full route line in routeColor; it is removed and nulled when the route leaves the 2..10000
     * point range.
     */
    private Polyline fullPolyline2;
    /**
     * Kept so that cancelCallbacks can pull the pending runnables off the handler.
     */
    private Runnable starterRunnable;
    private Runnable moveRunnable;

    public BaiduTrajectoryOverlay( ProgressListener listener) {
        super(listener);
    }

    @Override
    public void setRouteColor(int i) {
        super.setRouteColor(i);
        if (fullPolyline2!=null) {
            fullPolyline2.setColor(i);
        }
    }

    @Override
    protected void drawPassedLine() {
        if (fullPolyline==null) {
            if (traveledPoints.size()>=2&& traveledPoints.size()<=10000&&map!=null) {
                PolylineOptions options = new PolylineOptions()
                        .width(lineWidth)
                        .color(passedColor).zIndex(101).points(traveledPoints);
                fullPolyline = (Polyline) map.addOverlay(options);
            }
        }else {
            if (traveledPoints.size()<2){
                fullPolyline.remove();
                fullPolyline = null;
            }else if (traveledPoints.size()>10000){
                // Past 10000 points the line stays as last drawn and only a log line is written.
                Log.d("QTrajectoryView", "BDMapSDKException: points count can not less than 2 or more than 10000");
            }else {
                fullPolyline.setPoints(traveledPoints);
            }
        }
    }

    @Override
    public void drawRoute() {
        // resetAndRedraw runs here even when the route line was just removed for an out-of-range
        // count.
        if (map!=null&&points!=null){
            if (fullPolyline2==null){
                if (points.size()>=2&&points.size()<=10000) {
                    PolylineOptions options = new PolylineOptions()
                            .width(lineWidth)
                            .color(routeColor)
                            .points(points)
                            .zIndex(100);
                    fullPolyline2 = (Polyline) map.addOverlay(options);
                }
            }else {
                if (points.size()>=2&&points.size()<=10000){
                    fullPolyline2.setPoints(points);
                }else {
                    fullPolyline2.remove();
                    fullPolyline2 = null;
                }
            }
            resetAndRedraw();
        }
    }

    @Override
    protected void cancelCallbacks() {
        // The move step leaves segmentElapsed and segmentIndex as they were on its last tick, so a
        // later startAnimation resumes from that position.
        handler.removeCallbacks(moveRunnable);
        handler.removeCallbacks(starterRunnable);
        moveRunnable = null;
        starterRunnable = null;
    }

    // Inner runnable classes
    private class SegmentStartRunnable implements Runnable {
        private final long segmentDuration;

        public SegmentStartRunnable(long duration) {
            segmentDuration = duration;
        }

        @Override
        public void run() {
            if (segmentIndex < points.size() - 1) {
                // Starting from the last travelled point rather than points[segmentIndex] lets a
                // resumed or sought-to mid-segment position continue without a jump.
                LatLng start = traveledPoints.get(traveledPoints.size() - 1);
                LatLng end = points.get(segmentIndex + 1);
                // Subtracting segmentElapsed makes a resumed segment play only its remaining time.
                // For example, a 4000 ms segment with 1500 ms elapsed moves for 2500 ms from the
                // last travelled point.
                moveRunnable = new SegmentMoveRunnable(start, end, segmentDuration - segmentElapsed);
                handler.post(moveRunnable);
            }
        }
    }

    @Override
    public void startAnimation() {
        // With no route or a single point, progress 1.0 is reported at once and nothing is
        // scheduled.
        if (points==null||points.size()<=1){
            notifyProgress(1.0);
            return;
        }
        starterRunnable = new SegmentStartRunnable(segmentDurations.get(segmentIndex));
        handler.post(starterRunnable);
    }

    @Override
    public void detach() {
        super.detach();
        if (fullPolyline2!=null){
            fullPolyline2.remove();
            fullPolyline2 = null;
        }
        if (fullPolyline!=null){
            fullPolyline.remove();
            fullPolyline = null;
        }
        // Cancelling after removing the lines stops any queued step from running after detach.
        cancelCallbacks();
    }

    @Override
    public void setLineWidth(int width) {
        super.setLineWidth(width);
        // The stored width is used for lines created later; existing lines are updated here.
        if (fullPolyline2!=null){
            fullPolyline2.setWidth(width);
        }
        if (fullPolyline!=null){
            fullPolyline.setWidth(width);
        }
    }

    @Override
    public void setPassedColor(int fullPathColor) {
        super.setPassedColor(fullPathColor);
        if (fullPolyline!=null){
            fullPolyline.setColor(fullPathColor);
        }
    }

    /**
     * Moves the marker along one segment. baseElapsed holds segmentElapsed as it was at creation,
     * which is the time already played before a resume. segmentElapsed therefore counts the whole
     * segment, while elapsed counts only this run.
     */
    private class SegmentMoveRunnable implements Runnable {
        private final LatLng startPoint;
        private final LatLng endPoint;
        private final long duration;
        private final LinearInterpolator interpolator = new LinearInterpolator();
        private final long startTime;
        private final long baseElapsed;

        public SegmentMoveRunnable(LatLng start, LatLng end, long segmentDuration) {
            startPoint = start;
            endPoint = end;
            duration = segmentDuration;
            baseElapsed = segmentElapsed;
            startTime = System.currentTimeMillis();
        }

        private void rebuildTravelledPoints() {
            // Discards the interpolated points added by the ticks, leaving only route vertices
            // 0..segmentIndex.
            traveledPoints = new ArrayList<>();
            for (int i = 0; i <= segmentIndex; i++) {
                traveledPoints.add(points.get(i));
            }
        }

        private void onSegmentEnd() {
            rebuildTravelledPoints();
            // endPoint is points[segmentIndex + 1]. For example, with segmentIndex 2 the list
            // becomes points 0, 1, 2 and 3.
            traveledPoints.add(endPoint);

            // On the final segment the index moves to the last vertex, and the posted starter then
            // finds no further segment.
            if (segmentIndex < points.size() - 1) {
                segmentElapsed = 0;
                segmentIndex++;
                starterRunnable = new SegmentStartRunnable(segmentDurations.get(segmentIndex));
                handler.post(starterRunnable);
            }
        }

        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - startTime;
            segmentElapsed = baseElapsed + elapsed;
            // Past the duration the segment completes on this tick, so no elapsed time is carried
            // over.
            if (elapsed > duration) {
                segmentElapsed = 0;
            }

            // The unclamped elapsed time drives the interpolation so the segment can finish
            float progress = interpolator.getInterpolation((float) elapsed / duration);
            // LinearInterpolator returns its input, so progress is elapsed/duration. For example,
            // 1000 ms of 2500 ms gives 0.4, placing the point 40% of the way along in both
            // longitude and latitude.
            double currentLng = startPoint.longitude + (endPoint.longitude - startPoint.longitude) * progress;
            double currentLat = startPoint.latitude + (endPoint.latitude - startPoint.latitude) * progress;

            // Below 1 the same runnable is reposted after 50 ms; at 1 or more the segment closes
            // and this runnable is not reposted.
            if (progress < 1) {
                traveledPoints.add(new LatLng(currentLat, currentLng));
                handler.postDelayed(this, 50);
            } else {
                onSegmentEnd();
            }

            // Update UI
            moveMarker(traveledPoints.get(traveledPoints.size() - 1));
            drawPassedLine();
            updateProgress();
        }
    }


}
