package router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Pages the app opens outside its own screens.
 */
public final class NavigationRouter {

    private NavigationRouter() {
    }

    /** A web page: the bundle's "url" (with "webView_title"), opened in the device's browser. */
    public static final class WebPage {
        private WebPage() {
        }

        public static void start(Context context, Bundle bundle) {
            String url = bundle == null ? null : bundle.getString("url");
            if (url == null || url.isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no browser on the device: nothing to open the page with
            }
        }
    }
}
