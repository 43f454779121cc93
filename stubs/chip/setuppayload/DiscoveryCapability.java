// Stand-in for the Matter (CHIP) SDK's setup-payload types, which no registry serves: the members
// the project calls, parsing the Matter onboarding QR format ("MT:" + base38) for real.
package chip.setuppayload;

/** How a device can be found for commissioning; the bit it takes in the payload. */
public enum DiscoveryCapability {
    SOFT_AP(0), BLE(1), ON_NETWORK(2);

    public final int bit;

    DiscoveryCapability(int bit) {
        this.bit = bit;
    }
}
