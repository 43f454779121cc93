/*
 * Attaches a MapAware child view to the map once the map is ready; the manager makes one for each
 * accepted child in addView.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.manager.mapview;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import mapoverlay.MapAware;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class ViewAddCallback implements OnMapReadyCallback {
  public final View view;

  public ViewAddCallback(View view) {
    this.view = view;
  }

  /**
   * The cast is unchecked; addView only passes views it has already checked are MapAware.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void onMapReady(GoogleMap googleMap) {
    ((MapAware<GoogleMap>) view).attachToMap(googleMap);
  }
}
