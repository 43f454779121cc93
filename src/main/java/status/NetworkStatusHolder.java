package status;

import android.content.Context;

import com.galrenex.smarthome.R;

/**
 * Settings of the start: crash reporting and the addresses of the user agreement and the privacy
 * policy.
 */
public final class NetworkStatusHolder {

    private NetworkStatusHolder() {
    }

    /** The start's checks. */
    public static final class NetworkChecker {

        private NetworkChecker() {
        }

        /** Crash reporting needs a Sentry DSN, which this app does not configure. */
        public static boolean isSentryEnabled() {
            return false;
        }

        public static String getServiceUrl(Context context) {
            return context.getString(R.string.quec_main_service_url);
        }

        public static String getPrivacyUrl(Context context) {
            return context.getString(R.string.quec_main_privacy_url);
        }
    }
}
