// Stand-in for Google (FCM) push (play-services not served): initialising succeeds, nothing is pushed.
package googlepush;

import android.app.Application;

/** The Google push channel; nothing is pushed here. */
public class GooglePushManager {

    private static final GooglePushManager INSTANCE = new GooglePushManager();
    private boolean initialised;

    public static GooglePushManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        initialised = true;
    }

    public boolean isInitialised() {
        return initialised;
    }
}
