/*
 * Runs when a newly created map becomes ready and sets the owning manager as the map's info window
 * adapter. The manager passes itself and its React context in createViewInstance.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class InitMapCallback implements OnMapReadyCallback {
  /**
   * Stored but not read in onMapReady.
   */
  public final ThemedReactContext context;
  public final GoogleMapViewManager manager;

  public InitMapCallback(GoogleMapViewManager manager, ThemedReactContext context) {
    this.manager = manager;
    this.context = context;
  }

  /** The manager supplies the map's info windows. */
  @Override
  public void onMapReady(GoogleMap googleMap) {
    googleMap.setInfoWindowAdapter(manager);
  }
}
