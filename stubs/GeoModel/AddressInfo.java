/* Stand-in for the map SDK's reverse-geocode result (map SDKs are not served): address and city of a place. */
package GeoModel;

public class AddressInfo {
    private final String address;
    private final String city;

    public AddressInfo(String address, String city) {
        this.address = address;
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
