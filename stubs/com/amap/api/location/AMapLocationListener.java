/* Stand-in for the AMap location and search SDKs (com.amap.api:location, com.amap.api:search), which no registry
 * serves: the members the app calls. Location comes from Android's LocationManager; search and geocoding answer
 * from standin.PlaceBook only. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
