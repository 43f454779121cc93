/* Stand-in for the map SDK's place-search result (map SDKs are not served): a place's name and address. */
package GeoModel;

public class PoiInfo {
    private final String name;
    private final String address;

    public PoiInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
