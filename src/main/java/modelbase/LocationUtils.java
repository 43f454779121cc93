package modelbase;

import com.galrenex.sdk.matter.api.MatterInfo;

import java.io.Serializable;

/** A listed device as the Matter stack takes it: the device's keys and its Matter data. */
public class LocationUtils implements Serializable {
    private final String productKey;
    private final String deviceKey;
    private final MatterInfo matterInfo;

    public LocationUtils(String productKey, String deviceKey, MatterInfo matterInfo) {
        this.productKey = productKey;
        this.deviceKey = deviceKey;
        this.matterInfo = matterInfo;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public MatterInfo getMatterInfo() {
        return matterInfo;
    }
}
