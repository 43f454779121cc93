/* Stand-in for the AMap (Gaode) 3D map SDK (com.amap.api:3dmap), which no registry serves: the members the app
 * calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory and calls its listeners. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Web-Mercator projection of the current camera onto a view of the given size. */
public class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private static double worldX(double lng, double scale) { return (lng + 180) / 360 * scale; }

    private static double worldY(double lat, double scale) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = worldX(camera.target.longitude, scale) + point.x - width / 2.0;
        double y = worldY(camera.target.latitude, scale) + point.y - height / 2.0;
        double lng = x / scale * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = worldX(latLng.longitude, scale) - worldX(camera.target.longitude, scale) + width / 2.0;
        double y = worldY(latLng.latitude, scale) - worldY(camera.target.latitude, scale) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
