package matterdata;

import modelbase.ExtraData;
import modelbase.OnlineStatus;

import java.io.Serializable;

/** A Matter device as the cloud and the Matter stack know it: keys, Matter ids, state. */
public class ModelBase implements Serializable {
    public String productKey;
    public String deviceKey;
    public int matterProductId;
    public String matterVersion;
    public int discriminator;
    public boolean isNative;
    public boolean isMatter;
    public String nodeIdStr;
    public OnlineStatus onlineStatus;
    public String extra;
    public String deviceType;
    public ExtraData extraData;
}
