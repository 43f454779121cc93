/*
 * Wraps the AMap location client and geocode search for a React Native bridge. Continuous location
 * fixes are pushed to JavaScript as "mapLocation" events. Forward and reverse geocode lookups
 * answer through a React Promise that the search listener later resolves or rejects. Reverse
 * lookups also keep the queried point, so the callback can report its coordinates alongside the
 * address.
 */
package app.location;

import map.coords.SearchErrors;
import app.geo.EventEmitter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;

import map.coords.CoordinateConverter2;

public class AmapLocationModule {

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private GeocodeSearch geocodeSearch;
    /**
     * Point built by regeocode from the converted input; onRegeocodeSearched reports these
     * coordinates rather than any taken from the result.
     */
    private LatLonPoint latLonPoint;
    /**
     * Set by geocode and regeocode just before each query is sent, and settled by the search
     * listener callbacks.
     */
    private Promise promise;

    /**
     * Order matters: initLocationOption runs first so that setupLocationClient finds a non-null
     * option to apply to the new client.
     */
    public AmapLocationModule(ReactApplicationContext context) {
        initLocationOption();
        setupLocationClient(context);
        setupGeocodeSearch(context);
    }

    /**
     * An AMapException from creating the search is rethrown unchecked, so building the module
     * fails instead of leaving geocodeSearch null.
     */
    private void setupGeocodeSearch(ReactApplicationContext context) {
        try {
            geocodeSearch = new GeocodeSearch(context.getApplicationContext());
        } catch (AMapException e) {
            throw new RuntimeException(e);
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                WritableMap geocodeMap = Arguments.createMap();
                // Success needs both a non-null result and the success code. Any other code is
                // rejected with the numeric code as a string and the message that SearchErrors
                // maps it to.
                if (geocodeResult != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                        // Only the first match is used; for example, a list of three candidates
                        // resolves with the coordinates of index 0.
                        GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                        geocodeMap.putDouble("longitude", geocodeAddress.getLatLonPoint().getLongitude());
                        geocodeMap.putDouble("latitude", geocodeAddress.getLatLonPoint().getLatitude());
                        promise.resolve(geocodeMap);
                    } else {
                        // A successful search that returns an empty or missing list is rejected
                        // with code -1.
                        promise.reject("-1", "地理编码失败");
                    }
                } else {
                    promise.reject("" + rCode, SearchErrors.fromCode(rCode).getErrorMessage());
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                WritableMap geocodeMap = Arguments.createMap();
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    // An address counts as found only when its formatted address string is
                    // present.
                    if (address != null && address.getFormatAddress() != null) {
                        // Coordinates are the converted point stored by regeocode, not the
                        // latitude and longitude the caller originally passed.
                        geocodeMap.putDouble("longitude", latLonPoint.getLongitude());
                        geocodeMap.putDouble("latitude", latLonPoint.getLatitude());
                        geocodeMap.putString("address", address.getFormatAddress());
                        geocodeMap.putString("adCode", address.getAdCode());
                        geocodeMap.putString("cityCode", address.getCityCode());
                        geocodeMap.putString("city", address.getCity());
                        geocodeMap.putString("country", address.getCountry());
                        geocodeMap.putString("province", address.getProvince());
                        geocodeMap.putString("district", address.getDistrict());
                        StreetNumber streetNumber = address.getStreetNumber();
                        // The street and streetNumber keys are left out of the map entirely when
                        // no street number comes back.
                        if (streetNumber != null) {
                            geocodeMap.putString("street", streetNumber.getStreet());
                            geocodeMap.putString("streetNumber", streetNumber.getNumber());
                        }
                        geocodeMap.putString("countryCode", address.getCountryCode());
                        geocodeMap.putString("town", address.getTownship());
                        promise.resolve(geocodeMap);
                    } else {
                        promise.reject("-1", "逆地理编码失败");
                    }
                } else {
                    promise.reject("" + rCode, SearchErrors.fromCode(rCode).getErrorMessage());
                }
            }
        });
    }

    /**
     * Client construction failures are rethrown unchecked. The listener registered here runs for
     * each fix the client delivers and uses the captured context to emit to JavaScript.
     */
    private void setupLocationClient(ReactApplicationContext context) {
        try {
            locationClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if(locationOption != null) {
            locationClient.setLocationOption(locationOption);
        }
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A failed fix carries an error code and no usable coordinates, so it is not emitted.
                if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    return;
                }
                WritableMap locationMap = Arguments.createMap();
                locationMap.putString("addrStr", aMapLocation.getAddress());
                locationMap.putString("locationDescribe", aMapLocation.getLocationDetail());
                locationMap.putString("adCode", aMapLocation.getAdCode());
                locationMap.putString("city", aMapLocation.getCity());
                locationMap.putString("cityCode", aMapLocation.getCityCode());
                locationMap.putString("country", aMapLocation.getCountry());
                locationMap.putString("province", aMapLocation.getProvince());
                locationMap.putString("district", aMapLocation.getDistrict());
                locationMap.putString("street", aMapLocation.getStreet());
                locationMap.putString("streetNumber", aMapLocation.getStreetNum());
                locationMap.putString("coordinateType", aMapLocation.getCoordType());
                // radius carries the fix's accuracy value from getAccuracy.
                locationMap.putDouble("radius", aMapLocation.getAccuracy());
                // The fix is treated as GCJ02, and the latitude and longitude sent out are the
                // converter's getLatitudeWsg84 and getLongitudeWsg84 values. coordinateType above
                // still reports the SDK's own type string.
                CoordinateConverter2 coordinateConverter = new CoordinateConverter2(aMapLocation.getLatitude(), aMapLocation.getLongitude(), "GCJ02");
                locationMap.putDouble("latitude", coordinateConverter.getLatitudeWsg84());
                locationMap.putDouble("longitude", coordinateConverter.getLongitudeWsg84());

                locationMap.putDouble("speed", aMapLocation.getSpeed());
                locationMap.putDouble("direction", aMapLocation.getBearing());
                locationMap.putString("buildingId", aMapLocation.getBuildingId());
                locationMap.putInt("locationType", aMapLocation.getLocationType());

                EventEmitter.emit(context, "mapLocation", locationMap);
            }
        });
    }

    /**
     * Defaults are high-accuracy mode, an 8000 ms interval and address data, which the address
     * fields in each emitted fix depend on.
     */
    private void initLocationOption() {
        try {
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(8000L);
            locationOption.setNeedAddress(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing when locationClient is null; otherwise updates are stopped before the client is
     * destroyed.
     */
    public void destroy() {
        if (locationClient != null) {
            stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * 根据地址查询经纬度
     *
     * @param addressName 金门大桥
     * @param cityName    上海
     */
    public void geocode(String addressName, String cityName, Promise promise) {
        // Stores the promise before the query is sent, so the asynchronous callback has it when
        // the result arrives.
        this.promise = promise;
        GeocodeQuery query = new GeocodeQuery(addressName, cityName);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 根据经纬度查询地址
     */
    public void regeocode(double latitude, double longitude, Promise promise) {
        this.promise = promise;

        // The input is read in the coordinate type that MapConfig reports and turned into GCJ02
        // values before querying.
        CoordinateConverter2 coordinateConverter = new CoordinateConverter2(latitude, longitude, MapConfig.getCoordinateType());
        latLonPoint = new LatLonPoint(coordinateConverter.getLatitudeGcj02(), coordinateConverter.getLongitudeGcj02());

        // Searches within a radius of 200 (metres in the AMap API), with GeocodeSearch.AMAP as the
        // coordinate type of the point.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * A running client is stopped but not restarted, so the new interval takes effect only after
     * the next startLocation call. Mode and the address flag are reset to the same values as
     * initLocationOption.
     */
    public void updateLocationOptions(ReadableMap readableMap) {
        AMapLocationClientOption option = locationOption;
        AMapLocationClient client = locationClient;
        if (client.isStarted()) {
            client.stopLocation();
        }
        // scanSpan is in milliseconds and falls back to 8000 when the map omits it; for example,
        // {scanSpan: 2000} gives a 2000 ms interval.
        int scanSpan = 8000;
        if (readableMap.hasKey("scanSpan")) {
            scanSpan = readableMap.getInt("scanSpan");
        }
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(scanSpan);
        option.setNeedAddress(true);
        client.setLocationOption(option);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        AMapLocationClient client = locationClient;
        // A running client is stopped first, so every call begins a fresh start.
        if (client.isStarted()) {
            client.stopLocation();
        }
        client.startLocation();
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }
}
