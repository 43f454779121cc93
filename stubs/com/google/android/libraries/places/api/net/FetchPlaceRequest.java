/* Stand-in for Google Play services (tasks, common, places), not served at a version usable here: the members the
 * app calls. Place search answers from standin.PlaceBook only. */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FetchPlaceRequest {
    final String placeId;

    private FetchPlaceRequest(String placeId) { this.placeId = placeId; }

    public static FetchPlaceRequest newInstance(String placeId, List<Place.Field> fields) { return new FetchPlaceRequest(placeId); }

    public String getPlaceId() { return placeId; }
}
