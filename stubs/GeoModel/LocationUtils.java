/* Stand-in for the map SDK's city-search result (map SDKs are not served): the city of a place. */
package GeoModel;

public class LocationUtils {
    private final String city;

    public LocationUtils(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
