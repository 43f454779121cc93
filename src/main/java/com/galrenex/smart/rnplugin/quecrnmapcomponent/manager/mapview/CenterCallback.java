/*
 * Moves the map to a fixed point: the manager builds one with a LatLng in moveCamera and hands it
 * to getMapAsync, and the camera animates there once the map is ready.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

public final class CenterCallback implements OnMapReadyCallback {

  public final LatLng center;

  public CenterCallback(LatLng center) {
    this.center = center;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // newLatLng changes only the target, so the current zoom, tilt and bearing stay as they are.
    googleMap.animateCamera(CameraUpdateFactory.newLatLng(center));
  }
}
