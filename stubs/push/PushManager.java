// Stand-in for the Aliyun push service (not served): the app's calls succeed and deliver nothing.
package push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/** The domestic (Aliyun) push channel; nothing is pushed here. */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private boolean initialised;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initAliyun(Activity activity, Application application) {
        initialised = true;
    }

    /** A notification's intent; none arrive here. */
    public void handleIntent(Activity activity, Intent intent) {
    }

    public boolean isInitialised() {
        return initialised;
    }
}
