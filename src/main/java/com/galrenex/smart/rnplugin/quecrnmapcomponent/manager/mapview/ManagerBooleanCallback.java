/*
 * Turns the map's my-location layer on or off once the map is ready. The manager only creates one
 * after its location permission check allows it.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class ManagerBooleanCallback implements OnMapReadyCallback {

  /**
   * Kept but not read in onMapReady.
   */
  public final GoogleMapViewManager manager;
  public final boolean enabled;

  public ManagerBooleanCallback(GoogleMapViewManager manager, boolean enabled) {
    this.manager = manager;
    this.enabled = enabled;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    googleMap.setMyLocationEnabled(enabled);
  }
}
