// Stand-in for the Matter (CHIP) SDK's setup-payload types (see DiscoveryCapability).
package chip.setuppayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** What a Matter onboarding code says of a device. */
public class SetupPayload {
    public int version;
    public int vendorId;
    public int productId;
    public int commissioningFlow;
    public Set<DiscoveryCapability> discoveryCapabilities = new HashSet<>();
    public int discriminator;
    public long setupPinCode;
    public Map<Integer, OptionalQRCodeInfo> optionalQRCodeInfo = new HashMap<>();
}
