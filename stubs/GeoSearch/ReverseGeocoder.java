/*
 * Stand-in for the map SDK's reverse geocoder (AMap/Baidu/Google SDKs are not served). It hands
 * the work to the platform's android.location.Geocoder: geocode(lat, lng) looks the place up on a
 * background thread and tells the callbacks registered before it, on the main thread.
 */
package GeoSearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.sdk.map.quecmodel.LatLngModel;

import java.util.List;
import java.util.Locale;

import GeoCallback.ReverseCallback;
import GeoCallback.SearchCallback;
import GeoModel.AddressInfo;
import GeoModel.LocationUtils;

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
        Context context = QuecBaseApp.getInstance();
        new Thread(() -> {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (list == null || list.isEmpty()) {
                    main.post(() -> fail(search, reverse, "no address", latitude + "," + longitude));
                    return;
                }
                Address a = list.get(0);
                String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                main.post(() -> {
                    if (search != null) {
                        search.onResult(new LocationUtils(city));
                        search.onLatLng(new LatLngModel(latitude, longitude));
                    }
                    if (reverse != null) {
                        reverse.onAddressResolved(new AddressInfo(line, city));
                    }
                });
            } catch (Exception e) {
                main.post(() -> fail(search, reverse, "geocoder", String.valueOf(e.getMessage())));
            }
        }, "reverse-geocoder").start();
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
