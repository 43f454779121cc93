/* Stand-in for the AMap location and search SDKs (com.amap.api:location, com.amap.api:search), which no registry
 * serves: the members the app calls. Location comes from Android's LocationManager; search and geocoding answer
 * from standin.PlaceBook only. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.PlaceBook;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /**
     * This stub's constructor ignores the context and never throws, whatever privacy state was set
     * through MapsInitializer, unlike the AMap search SDK, whose constructor throws AMapException
     * when privacy consent has not been given.
     */
    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> out = new ArrayList<>();
        for (PlaceBook.Place p : PlaceBook.search(query.city, query.locationName)) {
            out.add(new GeocodeAddress(p.address, new LatLonPoint(p.latitude, p.longitude)));
        }
        OnGeocodeSearchListener l = listener;
        if (l != null) main.post(() -> l.onGeocodeSearched(new GeocodeResult(out), AMapException.CODE_AMAP_SUCCESS));
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceBook.Place p = PlaceBook.nearest(query.point.getLatitude(), query.point.getLongitude(), query.radius);
        RegeocodeAddress address = p == null ? null : new RegeocodeAddress(p.address, p.city, p.district);
        OnGeocodeSearchListener l = listener;
        if (l != null) main.post(() -> l.onRegeocodeSearched(new RegeocodeResult(address), AMapException.CODE_AMAP_SUCCESS));
    }
}
