package router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the page where the app itself is updated (its store page), e.g. when a panel needs a
 * newer app.
 */
public final class LanguageRouter {
    private static final LanguageRouter INSTANCE = new LanguageRouter();

    private LanguageRouter() {
    }

    public static LanguageRouter get() {
        return INSTANCE;
    }

    public void openUpdate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
