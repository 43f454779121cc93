/*
 * Creates map component views through JsHost the way the UI manager does for JSX: a QMapView, then
 * markers, polygons, polylines, info windows and trajectories, set with props and added as
 * children. It then reads the overlays on the provider's SDK map to check that each element landed
 * there. Each test picks a provider in MapProviderConfig before it makes the host and the map, and
 * then casts the QMapView to that provider's MapView class. A trajectory is played with the start
 * command, and its progress is read back from the events it sends to JS.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.smart.rnplugin.JsHost;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mapconfig.MapProviderConfig;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapComponentTest {
    /**
     * Builds a location as JS passes it, a map with latitude and longitude keys.
     */
    private static JavaOnlyMap point(double lat, double lng) {
        JavaOnlyMap p = new JavaOnlyMap();
        p.putDouble("latitude", lat);
        p.putDouble("longitude", lng);
        return p;
    }

    private static JavaOnlyArray points(JavaOnlyMap... ps) {
        JavaOnlyArray a = new JavaOnlyArray();
        for (JavaOnlyMap p : ps) a.pushMap(p);
        return a;
    }

    /**
     * Counts overlays that are instances of the class, subclasses included.
     */
    private static long count(List<Object> overlays, Class<?> type) {
        return overlays.stream().filter(type::isInstance).count();
    }

    /** The overlays on the SDK's map of a QMapView. */
    private static List<Object> overlays(ViewGroup map) {
        // With AMap the overlay list is read directly from the map.
        if (map instanceof MapView) return ((MapView) map).getMap().getOverlays();
        if (map instanceof com.baidu.mapapi.map.MapView) {
            // With Baidu the overlays are copied into a new list.
            return new ArrayList<>(((com.baidu.mapapi.map.MapView) map).getMap().getOverlays());
        }
        // Any other view is taken as Google's MapView, which hands out its map only through a
        // callback, so the looper is idled before the map is read.
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        ((com.google.android.gms.maps.MapView) map).getMapAsync(google::set);
        shadowOf(getMainLooper()).idle();
        return google.get().getOverlays();
    }

    /** A panel places a map with two markers, a polygon and a polyline, and plays a three-point trajectory. */
    private void placeAndPlay(int provider, Class<?> marker, Class<?> polygonType, Class<?> polylineType) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The provider is set before the host and the QMapView are made.
        MapProviderConfig.getInstance(activity).setProvider(provider);
        JsHost js = new JsHost(activity, new QMapComponentPackage());
        ViewGroup map = (ViewGroup) js.createView("QMapView");

        View first = js.createView("QMarker");
        js.setProp(first, "location", point(30.25, 120.15));
        // Children go in at indexes 0 to 3, in the order they are created.
        js.addChild(map, first, 0);
        View second = js.createView("QMarker");
        js.setProp(second, "location", point(30.26, 120.16));
        js.addChild(map, second, 1);
        View polygon = js.createView("QPolygon");
        js.setProp(polygon, "points", points(point(30.2, 120.1), point(30.3, 120.1), point(30.3, 120.2)));
        js.addChild(map, polygon, 2);
        View polyline = js.createView("QPolyline");
        js.setProp(polyline, "points", points(point(30.2, 120.1), point(30.3, 120.2)));
        js.addChild(map, polyline, 3);

        // Overlays are counted by type, so these checks don't depend on their order on the map.
        assertEquals(2, count(overlays(map), marker));
        assertEquals(1, count(overlays(map), polygonType));
        assertEquals(1, count(overlays(map), polylineType));

        View trajectory = js.createView("QTrajectoryView");
        js.setProp(trajectory, "points", points(point(30.20, 120.10), point(30.21, 120.10), point(30.21, 120.12)));
        js.setProp(trajectory, "speed", 20);
        js.addChild(map, trajectory, 4);
        // The trajectory draws its route as a polyline next to the QPolyline, so at least two
        // polylines must be on the map.
        assertTrue("the route is drawn", count(overlays(map), polylineType) >= 2);
        playToEnd(js, trajectory);
    }

    /** Starts a trajectory and waits until its progress, reported to JS on the way, reaches 1. */
    private static void playToEnd(JsHost js, View trajectory) throws Exception {
        // With no arguments the command gets an empty array.
        js.command(trajectory, "start");

        List<Double> progress = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 5000;
        // Loops until the last progress value reaches 1.0, or until 5 s of wall time pass. Each
        // pass advances the main looper 50 ms and rebuilds the list from all recorded JS calls.
        // The list is cleared first because jsCalls keeps every earlier call.
        while ((progress.isEmpty() || progress.get(progress.size() - 1) < 1.0) && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            progress.clear();
            for (Object[] call : js.context.jsCalls) {
                // For view events, index 3 holds the event name and index 4 its payload.
                if ("onProgress".equals(call[3])) progress.add(((ReadableMap) call[4]).getDouble("progress"));
            }
            Thread.sleep(10);
        }
        // More than two values, the first below 1, show that progress was reported on the way and
        // did not only jump to the end.
        assertTrue("progress is reported on the way", progress.size() > 2 && progress.get(0) < 1.0);
        assertEquals(1.0, progress.get(progress.size() - 1), 1e-6);
    }

    @Test
    public void amapPanelPlacesOverlaysAndPlaysATrajectoryToItsEnd() throws Exception {
        placeAndPlay(MapConfig.MAP_TYPE_AMAP, Marker.class, Polygon.class, Polyline.class);
    }

    @Test
    public void googlePanelPlacesOverlaysAndPlaysATrajectoryToItsEnd() throws Exception {
        placeAndPlay(MapConfig.MAP_TYPE_GOOGLE, com.google.android.gms.maps.model.Marker.class,
                com.google.android.gms.maps.model.Polygon.class, com.google.android.gms.maps.model.Polyline.class);
    }

    /** With Baidu, a marker with its info window open, a polygon, a polyline and a trajectory stand where the panel put them. */
    @Test
    public void baiduPanelPlacesOverlaysAndAnInfoWindowAtTheirCoordinatesAndPlaysATrajectory() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapProviderConfig.getInstance(activity).setProvider(MapConfig.MAP_TYPE_BAIDU);
        JsHost js = new JsHost(activity, new QMapComponentPackage());
        ViewGroup map = (ViewGroup) js.createView("QMapView");
        // Only this test attaches the map to the activity.
        activity.setContentView(map); // on screen, as in the panel's root view

        View marker = js.createView("QMarker");
        js.setProp(marker, "location", point(30.25, 120.15));
        // active opens the marker's info window, which is checked below.
        js.setProp(marker, "active", true);
        // The info window is a child of the marker, so the marker's view manager adds it.
        js.addChild((ViewGroup) marker, js.createView("QInfoWindow"), 0);
        js.addChild(map, marker, 0);
        View polygon = js.createView("QPolygon");
        js.setProp(polygon, "points", points(point(30.2, 120.1), point(30.3, 120.1), point(30.3, 120.2)));
        js.addChild(map, polygon, 1);
        View polyline = js.createView("QPolyline");
        js.setProp(polyline, "points", points(point(30.2, 120.1), point(30.3, 120.2)));
        js.addChild(map, polyline, 2);
        View trajectory = js.createView("QTrajectoryView");
        js.setProp(trajectory, "points", points(point(30.20, 120.10), point(30.21, 120.10), point(30.21, 120.12)));
        js.setProp(trajectory, "speed", 20);
        js.addChild(map, trajectory, 3);

        // Baidu lists overlays in the order they were added: the marker, the polygon, the
        // polyline, then the trajectory's moving marker and its route.
        List<Object> on = overlays(map);
        com.baidu.mapapi.map.Marker placed = (com.baidu.mapapi.map.Marker) on.get(0);
        // Positions are compared through the SDK's LatLng text form.
        assertEquals("latitude: 30.25, longitude: 120.15", placed.getPosition().toString());
        assertEquals("the info window opens at its marker", placed.getPosition(), placed.getInfoWindow().getPosition());
        assertEquals("[latitude: 30.2, longitude: 120.1, latitude: 30.3, longitude: 120.1, latitude: 30.3, longitude: 120.2]",
                ((com.baidu.mapapi.map.Polygon) on.get(1)).getPoints().toString());
        assertEquals("[latitude: 30.2, longitude: 120.1, latitude: 30.3, longitude: 120.2]",
                ((com.baidu.mapapi.map.Polyline) on.get(2)).getPoints().toString());
        // The trajectory's moving marker starts at the first of its three points.
        com.baidu.mapapi.map.Marker moving = (com.baidu.mapapi.map.Marker) on.get(3);
        assertEquals("latitude: 30.2, longitude: 120.1", moving.getPosition().toString());
        assertEquals("[latitude: 30.2, longitude: 120.1, latitude: 30.21, longitude: 120.1, latitude: 30.21, longitude: 120.12]",
                ((com.baidu.mapapi.map.Polyline) on.get(4)).getPoints().toString());

        playToEnd(js, trajectory);
        // After playback the moving marker stands at the last point, (30.21, 120.12).
        assertEquals("latitude: 30.21, longitude: 120.12", moving.getPosition().toString());
    }

    @Test
    public void tappingAnAmapMarkersInfoWindowTouchesThatWindow() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapProviderConfig.getInstance(activity).setProvider(MapConfig.MAP_TYPE_AMAP);
        JsHost js = new JsHost(activity, new QMapComponentPackage());
        ViewGroup map = (ViewGroup) js.createView("QMapView");
        View marker = js.createView("QMarker");
        js.setProp(marker, "location", point(30.25, 120.15));
        View window = js.createView("QInfoWindow");
        js.addChild((ViewGroup) marker, window, 0);
        js.addChild(map, marker, 0);

        // The single marker added above is the first marker on the map screen.
        Marker onMap = ((MapView) map).getMap().getMapScreenMarkers().get(0);
        ((MapView) map).getMap().performInfoWindowClick(onMap);
        boolean touched = false;
        for (Object[] call : js.context.jsCalls) {
            // Index 2 holds the view tag, which matches the id createView gave the window from
            // nextTag.
            touched |= "onTouch".equals(call[3]) && (Integer) call[2] == window.getId();
        }
        assertTrue(touched);
    }

    @Test
    public void googleZoomLimitsBoundTheCameraWithoutMovingIt() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapProviderConfig.getInstance(activity).setProvider(MapConfig.MAP_TYPE_GOOGLE);
        JsHost js = new JsHost(activity, new QMapComponentPackage());
        ViewGroup map = (ViewGroup) js.createView("QMapView");
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        ((com.google.android.gms.maps.MapView) map).getMapAsync(google::set);
        shadowOf(getMainLooper()).idle();
        // The starting zoom, so the limits can be shown not to move the camera.
        float zoom = google.get().getCameraPosition().zoom;

        js.setProp(map, "maxZoomLevel", 15f);
        js.setProp(map, "minZoomLevel", 5f);
        // Setting min and max zoom leaves the camera at the zoom it had.
        assertEquals(zoom, google.get().getCameraPosition().zoom, 1e-6);
        js.setProp(map, "zoomLevel", 18f);
        // A requested zoom of 18 is held at the maximum of 15.
        assertEquals(15f, google.get().getCameraPosition().zoom, 1e-6);
    }
}
