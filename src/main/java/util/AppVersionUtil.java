package util;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's version and the features of this version. */
public final class AppVersionUtil {

    private AppVersionUtil() {
    }

    /** The versionName of the manifest, "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the feedback takes a picture; this version's feedback does. */
    public static boolean isFeatureEnabled() {
        return true;
    }
}
