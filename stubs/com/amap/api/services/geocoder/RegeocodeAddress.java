/* Stand-in for the AMap location and search SDKs (com.amap.api:location, com.amap.api:search), which no registry
 * serves: the members the app calls. Location comes from Android's LocationManager; search and geocoding answer
 * from standin.PlaceBook only. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress, city, district;

    RegeocodeAddress(String formatAddress, String city, String district) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.district = district;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getAdCode() { return ""; }
    public String getCityCode() { return ""; }
    public String getCountry() { return ""; }
    public String getCountryCode() { return ""; }
    public String getProvince() { return ""; }
    public String getTownship() { return ""; }
    public StreetNumber getStreetNumber() { return null; }
}
