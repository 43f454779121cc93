/*
 * Reinstalls the manager as the map's info window adapter when the manager's map listeners are
 * bound or style 1 is chosen.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class RefreshMapCallback implements OnMapReadyCallback {

  public final GoogleMapViewManager manager;

  public RefreshMapCallback(GoogleMapViewManager manager) {
    this.manager = manager;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    googleMap.setInfoWindowAdapter(manager);
  }
}
