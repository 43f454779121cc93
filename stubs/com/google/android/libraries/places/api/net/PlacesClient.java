/* Stand-in for Google Play services (tasks, common, places), not served at a version usable here: the members the
 * app calls. Place search answers from standin.PlaceBook only. */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

import standin.PlaceBook;

/**
 * Answers both calls from PlaceBook with a task that is already finished, ignoring the session
 * token and the requested fields. An id that PlaceBook lacks fails with an ApiException carrying
 * NOT_FOUND.
 */
public class PlacesClient {
    private static final int NOT_FOUND = 9011;

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> out = new ArrayList<>();
        for (PlaceBook.Place p : PlaceBook.search(null, request.query)) {
            out.add(new AutocompletePrediction(p.id, p.name, p.address));
        }
        return Task.forResult(new FindAutocompletePredictionsResponse(out));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        PlaceBook.Place p = PlaceBook.byId(request.placeId);
        if (p == null) return Task.forException(new ApiException(NOT_FOUND, "NOT_FOUND"));
        return Task.forResult(new FetchPlaceResponse(new Place(p.id, p.name, p.address, new LatLng(p.latitude, p.longitude))));
    }
}
