/* Stand-in for the map SDK's view (QuecMapView, a wrapper of the AMap/Baidu/Google map views that no registry serves):
 * the members the location picker calls. No map is drawn; search, reverse geocoding and place details answer from
 * standin.PlaceBook, the location from Android's LocationManager, and a tap is reported through performMapClick. */
package com.galrenex.sdk.map.view;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galrenex.sdk.map.quecmodel.LatLngModel;
import com.galrenex.sdk.map.quecmodel.MapPoiModel;
import com.galrenex.sdk.map.quecmodel.QuecGeoDataModel;
import com.galrenex.sdk.map.quecmodel.QuecLocationDataModel;

import java.util.List;

import maplistener.GeoResultListener;
import maplistener.LocationListener;
import maplistener.MapClickListener;
import maplistener.PoiDetailCallback;
import maplistener.SuggestionListener;
import poimodel.PoiInfo;
import poimodel.PoiSearchResult;
import standin.PlaceBook;

public class QuecMapView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private GeoResultListener geoResultListener;
    private LocationListener locationListener;
    private SuggestionListener suggestionListener;
    private MapClickListener mapClickListener;
    private MapClickListener mapPoiClickListener;
    private LatLngModel marked;

    public QuecMapView(Context context) {
        this(context, null);
    }

    public QuecMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xDD));
    }

    public void onResume() { }

    public void onDestroy() { main.removeCallbacksAndMessages(null); }

    public void setQuecGeoResultListener(GeoResultListener listener) { geoResultListener = listener; }

    public void setQuecLocationListener(LocationListener listener) { locationListener = listener; }

    public void setQuecSuggestionSearchListener(SuggestionListener listener) { suggestionListener = listener; }

    public void setOnMapClickListener(MapClickListener listener) { mapClickListener = listener; }

    public void setOnMapPoiClickListener(MapClickListener listener) { mapPoiClickListener = listener; }

    public void searchSuggestion(String city, String keyword) {
        List<PlaceBook.Place> found = PlaceBook.search(city, keyword);
        // the SDKs' suggestions are not limited to the region (the picker starts in a country)
        List<PlaceBook.Place> places = found.isEmpty() ? PlaceBook.search(null, keyword) : found;
        main.post(() -> {
            if (suggestionListener == null) return;
            if (places.isEmpty()) {
                suggestionListener.onSearchFail("no result", "searchSuggestion");
                return;
            }
            PoiSearchResult result = new PoiSearchResult();
            result.setCode(1000);
            for (PlaceBook.Place p : places) result.getPoiList().add(toPoi(p));
            suggestionListener.onPoiSearchResult(result);
        });
    }

    public void getPoiDetail(PoiInfo poi, PoiDetailCallback callback) {
        PlaceBook.Place p = poi.getUid() == null ? null : PlaceBook.byId(poi.getUid());
        main.post(() -> {
            if (p == null) callback.onFail("-1", "place not found");
            else callback.onResult(toPoi(p));
        });
    }

    public void reverseGeoCode(LatLngModel latLng) {
        PlaceBook.Place p = PlaceBook.nearest(latLng.getLatitude(), latLng.getLongitude(), 500);
        QuecGeoDataModel result = p == null ? null
                : new QuecGeoDataModel(p.address, p.city, latLng.getLatitude(), latLng.getLongitude());
        main.post(() -> {
            if (geoResultListener != null) geoResultListener.onReverseGeoCodeResult(result);
        });
    }

    public void markLocation(LatLngModel latLng) { marked = latLng; }

    /** The point last marked on the map. */
    public LatLngModel getMarkedLocation() { return marked; }

    @SuppressWarnings("MissingPermission")
    public void startLocation() {
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException ignored) {
            // reported as no fix
        }
        QuecLocationDataModel fix = best == null ? new QuecLocationDataModel(false, 0, 0)
                : new QuecLocationDataModel(true, best.getLatitude(), best.getLongitude());
        main.post(() -> {
            if (locationListener != null) locationListener.onLocationResult(fix);
        });
    }

    /** A tap on the map at the point, as the SDK's touch handling reports it; on a labelled place too. */
    public void performMapClick(LatLngModel latLng) {
        PlaceBook.Place p = PlaceBook.nearest(latLng.getLatitude(), latLng.getLongitude(), 30);
        if (p != null && mapPoiClickListener != null) {
            mapPoiClickListener.onMapPoiClick(new MapPoiModel(p.name, new LatLngModel(p.latitude, p.longitude)));
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    private static PoiInfo toPoi(PlaceBook.Place p) {
        PoiInfo poi = new PoiInfo();
        poi.setUid(p.id);
        poi.setName(p.name);
        poi.setAddress(p.address);
        poi.setCity(p.city);
        poi.setDistrict(p.district);
        poi.setLatitude(p.latitude);
        poi.setLongitude(p.longitude);
        return poi;
    }
}
