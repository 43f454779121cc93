/* Stand-in for the AMap location and search SDKs (com.amap.api:location, com.amap.api:search), which no registry
 * serves: the members the app calls. Location comes from Android's LocationManager; search and geocoding answer
 * from standin.PlaceBook only. */
package com.amap.api.location;

import android.location.Location;

/** A fix; coordinates as the provider gave them. Address fields come from standin.PlaceBook when a place is near. */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode;
    private String address = "", city = "", district = "";

    public AMapLocation(Location location) { super(location); }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    void setAddress(String address, String city, String district) {
        this.address = address;
        this.city = city;
        this.district = district;
    }

    public int getErrorCode() { return errorCode; }
    public String getAddress() { return address; }
    public String getLocationDetail() { return address; }
    public String getAdCode() { return ""; }
    public String getCity() { return city; }
    public String getCityCode() { return ""; }
    public String getCountry() { return ""; }
    public String getProvince() { return ""; }
    public String getDistrict() { return district; }
    public String getStreet() { return ""; }
    public String getStreetNum() { return ""; }
    public String getCoordType() { return "WGS84"; }
    public String getBuildingId() { return ""; }
    public int getLocationType() { return errorCode == 0 ? 1 : 0; }
}
