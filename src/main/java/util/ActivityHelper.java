package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

import app.api.ApiUrls;

/** Small helpers of the me-tab screens. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Opens the latest privacy and service terms of the app in the browser. */
    public static void openPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.latestTermsUrl())));
    }

    /** The language of the app's current locale, e.g. "zh" or "en". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
