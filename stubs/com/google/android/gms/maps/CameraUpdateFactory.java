/* Stand-in for Google Maps (com.google.android.gms:play-services-maps), which is not served at a version usable here:
 * the members the app calls. No tiles are drawn; the map keeps overlays and camera in memory. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(c -> new CameraPosition(latLng, c.zoom)); }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(c -> new CameraPosition(latLng, zoom)); }

    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(c -> new CameraPosition(c.target, zoom)); }

    /** Centres the bounds; the zoom is the largest at which a 256-pixel world shows the span in 1024 pixels. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(c -> {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            float zoom = span <= 0 ? c.zoom : (float) Math.max(2, Math.min(21, Math.log(360 * 4 / span) / Math.log(2)));
            return new CameraPosition(bounds.getCenter(), zoom);
        });
    }
}
