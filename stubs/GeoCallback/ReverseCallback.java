/* Stand-in for the map SDK's reverse-geocode callback (map SDKs are not served). */
package GeoCallback;

import GeoModel.AddressInfo;

public interface ReverseCallback {
    void onAddressResolved(AddressInfo info);

    void onError(String error, String info);
}
