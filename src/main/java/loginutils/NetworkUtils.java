package loginutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/** The connection one-key login needs. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** 0: no network; 1: connected, but not over mobile data; 2: mobile data. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return 0;
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 2 : 1;
    }
}
