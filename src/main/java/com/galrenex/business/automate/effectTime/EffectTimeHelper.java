/*
 * Turns a stored coordinate string into a place name and reads the home coordinates of the current
 * family from local storage. locateByCoordinates picks one of two result callbacks based on the
 * configured map provider, hands it to the shared ReverseGeocoder and then starts the lookup. The
 * place name comes back later through LocationCallback. getFamilyCoordinates gives a coordinate
 * string suitable as input for that lookup, or null.
 */
package com.galrenex.business.automate.effectTime;

import GeoCallback.ReverseCallback;
import GeoCallback.SearchCallback;

import GeoModel.AddressInfo;
import GeoModel.LocationUtils;

import GeoSearch.ReverseGeocoder;

import mapconfig.MapProviderConfig;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;

import storage.KeyValueStore;

import android.content.Context;
import android.text.TextUtils;

import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.family.api.model.FamilyModel;
import com.galrenex.sdk.map.quecmodel.LatLngModel;

public class EffectTimeHelper {

    interface LocationCallback {
        void onLocationResolved(String locationName);
    }

    /**
     * Expects "longitude,latitude". For example, "120.5,30.25" gives longitude 120.5 and latitude
     * 30.25. A null string or one without a comma returns without calling the callback, and so do
     * the empty onError handlers.
     */
    public static void locateByCoordinates(Context context, String coordinates, LocationCallback callback) {
        if (coordinates == null) return;

        if (coordinates.contains(",")) {
            String[] coords = coordinates.split(",");
            double latitude = Double.parseDouble(coords[1]);
            double longitude = Double.parseDouble(coords[0]);

            // The Baidu and AMap providers resolve through searchCity and report the city from
            // LocationUtils. Every other provider goes through reverseGeocode and AddressInfo.
            if (MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_BAIDU || MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_AMAP) {
                ReverseGeocoder.getInstance().searchCity(new SearchCallback() {
                    @Override
                    public void onResult(LocationUtils reverseInfo) {
                        String locationName = reverseInfo.getCity();
                        callback.onLocationResolved(locationName);
                    }

                    @Override
                    public void onLatLng(LatLngModel latLngModel) {

                    }

                    @Override
                    public void onError(String error, String info) {

                    }

                });
            } else {
                ReverseGeocoder.getInstance().reverseGeocode(new ReverseCallback() {
                    @Override
                    public void onAddressResolved(AddressInfo poiInfo) {
                        String address = poiInfo.getAddress();
                        String cityName = poiInfo.getCity();
                        // fall back to the first part of the address when no city is given
                        if (TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(address)) {
                            // For example, an empty city with the address "A, B" yields "A".
                            cityName = address.split(",")[0];
                        }
                        callback.onLocationResolved(cityName);
                    }

                    @Override
                    public void onError(String error, String info) {

                    }
                });
            }
            // The lookup starts only after one of the two callbacks above has been handed to the
            // same ReverseGeocoder instance, so its result can reach that callback.
            ReverseGeocoder.getInstance().geocode(latitude, longitude);
        }
    }

    /**
     * The reads are chained: family mode flag, then familyId, then the JSON stored under
     * "family_model" + familyId. An id of "12" reads "family_model12". Null is returned when the
     * mode is off, when the id is empty, when the JSON does not parse, or when the coordinates
     * lack a comma.
     */
    public static String getFamilyCoordinates() {
        Boolean familyModeEnabled = KeyValueStore.getInstance().get("familyModeEnabled", false);
        if (!familyModeEnabled) return null;
        String familyId = KeyValueStore.getInstance().get("familyId", "");
        if (TextUtils.isEmpty(familyId)) return null;
        String string = KeyValueStore.getInstance().get("family_model" + familyId, "");
        if (string == null) return null;
        FamilyModel familyModel = JsonUtils.INSTANCE.fromJson(string, FamilyModel.class);
        if (familyModel == null) return null;
        String familyCoordinates = familyModel.getFamilyCoordinates();
        if (familyCoordinates == null || !familyCoordinates.contains(",")) return null;
        return familyModel.getFamilyCoordinates();
    }
}
