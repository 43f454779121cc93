package modelbase;

import java.io.Serializable;

/** A Matter device's reachability: online, since when, last checked. */
public class OnlineStatus implements Serializable {
    public boolean isOnline;
    public long onlineTime;
    public long checkTime;
}
