package geo;

/**
 * A latitude/longitude pair returned by the coordinate conversions of map.coords.CoordinateConverter2.
 */
public class LatLng2 {
    private double latitude;
    private double longitude;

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
}
