/* Stand-in for the map SDK's city-search callback (map SDKs are not served). */
package GeoCallback;

import com.galrenex.sdk.map.quecmodel.LatLngModel;

import GeoModel.LocationUtils;

public interface SearchCallback {
    void onResult(LocationUtils result);

    void onLatLng(LatLngModel latLngModel);

    void onError(String error, String info);
}
