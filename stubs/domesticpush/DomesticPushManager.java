// Stand-in for the domestic push registration (not served): registering succeeds, nothing is pushed.
package domesticpush;

import android.content.Context;

/** Registers the phone with the domestic push service; nothing is pushed here. */
public class DomesticPushManager {

    private static final DomesticPushManager INSTANCE = new DomesticPushManager();
    private boolean registered;

    public static DomesticPushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        registered = true;
    }

    public boolean isRegistered() {
        return registered;
    }
}
