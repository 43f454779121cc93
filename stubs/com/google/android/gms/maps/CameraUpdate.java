/* Stand-in for Google Maps (com.google.android.gms:play-services-maps), which is not served at a version usable here:
 * the members the app calls. No tiles are drawn; the map keeps overlays and camera in memory. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) { this.change = change; }
}
