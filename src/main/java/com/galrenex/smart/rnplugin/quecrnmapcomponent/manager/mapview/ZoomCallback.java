/*
 * Holds a target zoom level and, when the Google map becomes ready, animates the camera to that
 * absolute zoom while keeping the current center.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class ZoomCallback implements OnMapReadyCallback {
    public final float zoom;

    public ZoomCallback(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }

}
