/*
 * Plays a trajectory on a Google map by moving the position marker along the points one segment at
 * a time, and switches each point's marker to the passed icon as playback reaches it. A
 * SegmentStarter posted on the shared handler updates icons and launches a SegmentAnimator. The
 * animator redraws every 50 ms, interpolating toward the next point and appending to drawnPath.
 * When its time runs out it appends the end point, advances segmentIndex and posts the next
 * starter. createMarkers needs attach to have supplied a map and points, with both icons set, and
 * start resumes from whatever segmentIndex and elapsedMillis seekTo or a stop left behind.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.trajectory;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryPlayer extends TrajectoryPlayerBase {

    /**
     * One marker per point, in the same order as points; null until createMarkers runs and again
     * after detach.
     */
    private List<Marker> markers;

    /**
     * Point index that updateIcons last brought up to date; comparing it with segmentIndex tells
     * which markers need new icons.
     */
    private int iconIndex = 0;
    /**
     * The runnables currently queued on the handler, kept so cancelCallbacks can remove them; the
     * animator reposts itself, so removing it stops the frame loop.
     */
    private Runnable pendingAnimator;
    private Runnable pendingStarter;

    @Override
    protected void updateIcons() {
        // During normal playback segmentIndex moves by at most one, so only the marker at the new
        // index is switched to passedIcon; the size check skips it when markers has no entry at
        // that index.
        if (iconIndex == segmentIndex || iconIndex == segmentIndex - 1) {
            iconIndex = segmentIndex;
            if (markers.size() > segmentIndex)
                markers.get(segmentIndex).setIcon(passedIcon);
        } else if (iconIndex > segmentIndex) {
            // segmentIndex moved back, as after seekTo or reset, so markers from segmentIndex
            // through iconIndex go back to the unpassed icon; e.g. iconIndex 5 and segmentIndex 2
            // resets markers 2 to 5.
            for (int i = segmentIndex; i <= iconIndex; i++) {
                markers.get(i).setIcon(icon);
            }
            iconIndex = segmentIndex;
        } else {
            // segmentIndex jumped ahead by more than one, as after a forward seek, so every marker
            // from iconIndex to segmentIndex, e.g. 1 to 4, is marked passed.
            for (int i = iconIndex; i <= segmentIndex; i++) {
                markers.get(i).setIcon(passedIcon);
            }
            iconIndex = segmentIndex;
        }
    }

    /**
     * Only stores the unpassed icon; markers already on the map keep theirs until createMarkers or
     * updateIcons sets it.
     */
    @Override
    public void setIcon2(BitmapDescriptor icon) {
        super.setIcon2(icon);
    }

    public TrajectoryPlayer(ProgressListener listener) {
        super(listener);
    }

    @Override
    public void createMarkers() {
        // Nothing is created until attach has supplied a map and points and both icons are set.
        if (map == null || points == null || passedIcon == null || icon == null) {
            return;
        }
        // Markers from an earlier call are removed from the map so repeated calls do not leave
        // duplicates.
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).remove();
            }
        }
        markers = new ArrayList<>();
        // Each point starts with the unpassed icon, centred on its coordinate, with a high zIndex
        // so it sits above lower-indexed overlays.
        for (int i = 0; i < points.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(points.get(i))
                    .anchor(0.5f, 0.5f)  // 中心对齐
                    .zIndex(1000f)
                    .icon(icon);
            Marker marker = map.addMarker(markerOptions);
            markers.add(marker);

        }
        // Rewinds playback to the first point so drawnPath and the position marker match the fresh
        // markers.
        resetPath();
    }

    /**
     * Removes both queued runnables; no frame or segment start runs again until start posts a new
     * starter.
     */
    @Override
    protected void cancelCallbacks() {
        handler.removeCallbacks(pendingAnimator);
        handler.removeCallbacks(pendingStarter);
        pendingAnimator = null;
        pendingStarter = null;
    }

    @Override
    public void start() {
        // Playback needs at least one segment; with fewer than two points the listener is told 1.0
        // at once.
        if (points != null && points.size() > 1) {
            // Syncing iconIndex first makes the starter's updateIcons take the single-marker
            // branch and mark only the current point.
            iconIndex = segmentIndex;
            // Passes the full duration of the current segment; the starter subtracts
            // elapsedMillis, so a resumed or seeked segment plays only its remaining time.
            pendingStarter = new SegmentStarter(segmentDurations.get(segmentIndex));
            handler.post(pendingStarter);
        } else {
            notifyProgress(1.0);
        }
    }

    /**
     * Besides clearing the map references, removes every point marker from the map, drops both
     * icons and cancels pending runnables, so createMarkers must run again after a new attach.
     */
    @Override
    public void detach() {
        super.detach();
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).remove();
            }
            markers = null;
        }
        icon = null;
        passedIcon = null;
        cancelCallbacks();
    }

    @Override
    public void setCurrentIcon(BitmapDescriptor icon) {
        super.setCurrentIcon(icon);
    }


    /**
     * Begins the segment at segmentIndex by marking icons and then animating to the next point; at
     * the final point it only updates icons, which ends playback.
     */
    private class SegmentStarter implements Runnable {

        /**
         * Full planned duration of the segment in milliseconds.
         */
        private final long delay;

        public SegmentStarter(long delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            // 判断是否已经完毕
            if (segmentIndex < points.size() - 1) {
                // 更新已通过的icon
                updateIcons();
                // 开始动
                pendingAnimator = new SegmentAnimator(drawnPath.get(drawnPath.size() - 1), points.get(segmentIndex+1), delay - elapsedMillis);
                // The animator starts from the last drawn position rather than the segment's start
                // point, so a segment can resume midway; a 150 ms segment with 60 ms already
                // elapsed animates for 90 ms.
                handler.post(pendingAnimator);
            } else if (segmentIndex == points.size() - 1) {
                updateIcons();
            }
        }
    }

    /**
     * 轨迹移动
     */
    private class SegmentAnimator implements Runnable {
        private final LatLng from;
        private final LatLng to;
        private final long startTime;
        private final long duration;
        /**
         * elapsedMillis at creation, so elapsedMillis keeps counting time for the whole segment
         * across a stop and restart.
         */
        private final long baseElapsed;

        public SegmentAnimator(LatLng from, LatLng to, long duration) {
            this.from = from;
            this.to = to;
            this.duration = duration;
            this.startTime = System.currentTimeMillis();
            this.baseElapsed = elapsedMillis;
        }

        @Override
        public void run() {
            // Measured from when this animator was created, not from when the segment began.
            long timeElapsed = System.currentTimeMillis() - startTime;
            elapsedMillis = baseElapsed + timeElapsed;
            // Once this animator's time is used up, elapsedMillis is cleared so the next segment
            // counts from zero.
            if (timeElapsed > duration) {
                elapsedMillis = 0;
            }
            // Share of this animator's duration used so far; at 1 or above the segment is
            // finished.
            double fraction = (float) timeElapsed / duration;
            if (fraction < 1) {
                // Linear interpolation in plain latitude and longitude; each frame appends one
                // point to drawnPath.
                double lng = (to.longitude - from.longitude) * fraction + from.longitude;
                double lat = (to.latitude - from.latitude) * fraction+ from.latitude;
                drawnPath.add(new LatLng(lat, lng));
                // 还行动，再来下一帧
                handler.postDelayed(this, 1000 / 20); // 50ms
            } else {
                // 结束啦，开始动下一段吧
                advance();
            }
            // Runs after both branches, so on the last frame the marker and progress reflect the
            // exact end point that advance appended.
            setMarkerPosition(drawnPath.get(drawnPath.size() - 1));
            updateProgress();
        }

        /**
         * No frame is drawn at fraction 1, so appending the end point makes the path finish
         * exactly on it. When the next point is the last, segmentDurations returns its final
         * entry, the total, and that starter only updates icons.
         */
        private void advance() {
            drawnPath.add(to);
            if (segmentIndex < points.size() - 1) {
                elapsedMillis = 0;
                int nextIndex = segmentIndex + 1;
                pendingStarter = new SegmentStarter(segmentDurations.get(nextIndex));
                segmentIndex = nextIndex;
                handler.post(pendingStarter);
            }
        }
    }


}
