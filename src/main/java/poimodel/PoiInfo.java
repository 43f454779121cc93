/*
 * Holds one place's identity, address parts and coordinates as plain get/set fields; as a
 * Serializable it can be put into an Intent or Bundle extra.
 */
package poimodel;

import java.io.Serializable;

/**
 * One place found by the place search of the chosen map SDK. type: 0 Baidu, 1 Google, 2 AMap.
 */
public class PoiInfo implements Serializable {
    /**
     * The place's id from the search; it is null until set, like every string field here.
     */
    private String uid;
    private String name;
    private String address;
    private String city;
    private String district;
    /**
     * Latitude and longitude are 0.0 until set, so an unfilled place sits at 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Defaults to 0 when never set, which is the first listed value.
     */
    private int type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
