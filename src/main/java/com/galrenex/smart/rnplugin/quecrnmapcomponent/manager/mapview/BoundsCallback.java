/*
 * Animates a Google map, once it is ready, to fit every point collected in the given LatLngBounds
 * builder with 200 pixels of padding.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;

public final class BoundsCallback implements OnMapReadyCallback {
    public final LatLngBounds.Builder builder;

    public BoundsCallback(LatLngBounds.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // build() throws if no point was included, so callers must add at least one point first.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
    }

}
