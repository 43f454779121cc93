/* Stand-in for the AMap location and search SDKs (com.amap.api:location, com.amap.api:search), which no registry
 * serves: the members the app calls. Location comes from Android's LocationManager; search and geocoding answer
 * from standin.PlaceBook only. */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String poiId, name, address, district;
    private final LatLonPoint point;

    public Tip(String poiId, String name, String address, String district, LatLonPoint point) {
        this.poiId = poiId;
        this.name = name;
        this.address = address;
        this.district = district;
        this.point = point;
    }

    public String getPoiID() { return poiId; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getDistrict() { return district; }
    public LatLonPoint getPoint() { return point; }
}
