// Stand-in for binding the FCM token to the account (FCM not served): it keeps the last token bound.
package fcmpush;

import android.content.Context;

/** Binds the phone's FCM token to the account; nothing is pushed here. */
public class FcmPushManager {

    private static final FcmPushManager INSTANCE = new FcmPushManager();
    private String boundToken;

    public static FcmPushManager getInstance() {
        return INSTANCE;
    }

    public void bindToken(Context context, String token) {
        boundToken = token;
    }

    public String getBoundToken() {
        return boundToken;
    }
}
