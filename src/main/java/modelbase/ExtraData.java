package modelbase;

import java.io.Serializable;

/** A Matter device's description data: version, device type, number of endpoints. */
public class ExtraData implements Serializable {
    public String version;
    public String deviceType;
    public int endPointCount;
}
