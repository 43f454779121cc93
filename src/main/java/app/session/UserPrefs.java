/*
 * Holds one SharedPreferences file that is private to the app. init must run first, since get
 * returns null until then, and a later init replaces the stored reference.
 */
package app.session;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's preferences, in the shared preferences "quec_user_prefs".
 */
public final class UserPrefs {
    private static SharedPreferences preferences;

    private UserPrefs() {
    }

    public static void init(Application application) {
        preferences = application.getSharedPreferences("quec_user_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences get() {
        return preferences;
    }
}
