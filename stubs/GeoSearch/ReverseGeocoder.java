/*
 * Stand-in for the map SDK's reverse geocoder (AMap/Baidu/Google SDKs are not served), beside the
 * other map stand-ins: geocode(lat, lng) looks the point up in standin.PlaceBook (the place within
 * 500 m) and tells the callbacks registered before it, on the main thread.
 */
package GeoSearch;

import android.os.Handler;
import android.os.Looper;

import com.galrenex.sdk.map.quecmodel.LatLngModel;

import GeoCallback.ReverseCallback;
import GeoCallback.SearchCallback;
import GeoModel.AddressInfo;
import GeoModel.LocationUtils;
import standin.PlaceBook;

public class ReverseGeocoder {
    private static final ReverseGeocoder INSTANCE = new ReverseGeocoder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SearchCallback searchCallback;
    private ReverseCallback reverseCallback;
    private double latitude;
    private double longitude;

    public static ReverseGeocoder getInstance() {
        return INSTANCE;
    }

    public void searchCity(SearchCallback callback) {
        searchCallback = callback;
    }

    public void reverseGeocode(ReverseCallback callback) {
        reverseCallback = callback;
    }

    /** The place the user picked last. */
    public void updateLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void geocode(double latitude, double longitude) {
        updateLocation(latitude, longitude);
        SearchCallback search = searchCallback;
        ReverseCallback reverse = reverseCallback;
        PlaceBook.Place p = PlaceBook.nearest(latitude, longitude, 500);
        main.post(() -> {
            if (p == null) {
                fail(search, reverse, "no address", latitude + "," + longitude);
                return;
            }
            if (search != null) {
                search.onResult(new LocationUtils(p.city));
                search.onLatLng(new LatLngModel(latitude, longitude));
            }
            if (reverse != null) {
                reverse.onAddressResolved(new AddressInfo(p.address, p.city));
            }
        });
    }

    private static void fail(SearchCallback search, ReverseCallback reverse, String error, String info) {
        if (search != null) {
            search.onError(error, info);
        }
        if (reverse != null) {
            reverse.onError(error, info);
        }
    }
}
