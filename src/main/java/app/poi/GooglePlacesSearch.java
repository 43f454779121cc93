/*
 * Runs two asynchronous Google Places lookups: autocomplete turns a keyword into a list of
 * predictions, and fetchPlace resolves one place ID into name, address and coordinates. Each
 * request attaches success and failure listeners to the returned Task, and these hand off to
 * static handlers that build PoiInfo objects and call the caller's callback. A single
 * PlacesClient, created in the constructor, is shared by both kinds of request.
 */
package app.poi;

import callbacks.PoiInfoCallback;
import callbacks.SearchCallback;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import poimodel.PoiInfo;
import poimodel.PoiSearchResult;

public class GooglePlacesSearch {

    private Context context;
    private PlacesClient placesClient;

    public GooglePlacesSearch(Context context) {
        this.context = context;
        // Created once and reused by every request from this instance.
        placesClient = Places.createClient(context);
    }

    private static void handleAutocomplete(SearchCallback callback, FindAutocompletePredictionsResponse map) {
        // A null response or an empty prediction list is reported as error "-1", so no match means
        // an error rather than an empty success.
        if (map == null || map.getAutocompletePredictions().size() == 0) {
            callback.onError("-1", "搜索失败");
            return;
        }
        List<AutocompletePrediction> predictions = map.getAutocompletePredictions();
        List<PoiInfo> info = new ArrayList<>();
        for (AutocompletePrediction prediction : predictions) {
            PoiInfo poiInfo = new PoiInfo();
            // Passing null as the style gives unstyled text, which is turned into a String. The
            // secondary text becomes the address and the primary text the name; no coordinates are
            // set here, and only fetchPlace with the stored place ID supplies them.
            poiInfo.setAddress(prediction.getSecondaryText(null).toString());
            poiInfo.setName(prediction.getPrimaryText(null).toString());
            poiInfo.setUid(prediction.getPlaceId());
            info.add(poiInfo);
        }
        PoiSearchResult searchResult = new PoiSearchResult();
        // The code is 1000, the same success code the other providers use; the result's type is
        // not set here.
        searchResult.setCode(1000);
        searchResult.setPoiList(info);
        callback.onSuccess(searchResult);
    }

    private static void handleAutocompleteError(SearchCallback callback, Exception e) {
        // For an ApiException, the message ends with its numeric status code.
        if (e instanceof ApiException) {
            callback.onError("-1", "Place not found: " + ((ApiException) e).getStatusCode());
        }
    }

    /**
     * The uid from the request is stored rather than one read back from the Place.
     */
    private static void handleFetchPlace(PoiInfoCallback callback, String uid, FetchPlaceResponse map) {
        if (map == null) {
            callback.onError("-1", "搜索失败");
            return;
        }
        Place place = map.getPlace();
        PoiInfo info = new PoiInfo();
        info.setAddress(place.getAddress());
        info.setName(place.getName());
        info.setUid(uid);
        // If the location field comes back empty, latitude and longitude stay unset.
        if (place.getLatLng() != null) {
            info.setLatitude(place.getLatLng().latitude);
            info.setLongitude(place.getLatLng().longitude);
        }
        callback.onSuccess(info);
    }

    private static void handleFetchPlaceError(PoiInfoCallback callback, Exception e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // Unlike the autocomplete handler, this message uses the exception message and not the
            // status code.
            callback.onError("-1", "Place not found: " + e.getMessage());
        }
    }

    /**
     * Only the four fields listed below are requested, so any other field read from the returned
     * Place will be empty.
     */
    public void fetchPlace(String uid, PoiInfoCallback callback) {
        // 定义要请求的字段
        List<Place.Field> placeFields = Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG
        );
        // 创建请求
        FetchPlaceRequest request = FetchPlaceRequest.newInstance(uid, placeFields);

        // 异步获取地点信息
        placesClient.fetchPlace(request)
                .addOnSuccessListener(map -> {
                    // uid is passed on so the resulting PoiInfo keeps the ID that was asked for.
                    handleFetchPlace(callback, uid, map);
                })
                .addOnFailureListener(e -> {
                    handleFetchPlaceError(callback, e);
                });
    }

    /**
     * city is not sent with the request; only keyword is used as the query.
     */
    public void autocomplete(String city, String keyword, SearchCallback callback) {
        // 创建自动完成请求
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        // A new session token is made on every call, so each autocomplete is its own session;
        // fetchPlace does not reuse it.
        FindAutocompletePredictionsRequest findAutocompletePredictionsRequest = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(keyword)
                .build();
        // 异步获取自动完成预测
        placesClient.findAutocompletePredictions(findAutocompletePredictionsRequest)
                .addOnSuccessListener(map -> handleAutocomplete(callback, map))
                .addOnFailureListener(e -> handleAutocompleteError(callback, e));
    }
}
