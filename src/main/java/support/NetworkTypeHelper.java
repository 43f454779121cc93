package support;

import android.content.Context;

/**
 * Whether the phone reaches the internet over mobile data (rather than Wi-Fi).
 */
public final class NetworkTypeHelper {
    private NetworkTypeHelper() {
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkStateHelper.isMobileConnected(context);
    }
}
