package router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.session.ServerConfig;

/** Navigation to pages outside the app's screens. */
public final class NavigationRouter {

    private NavigationRouter() {
    }

    /** A web page: bundle "url" (a path is taken on the cloud's base URL) and "webView_title". */
    public static final class WebPage {

        private WebPage() {
        }

        public static void start(Activity activity, Bundle bundle) {
            String url = bundle.getString("url");
            if (url == null) {
                return;
            }
            if (!url.contains("://")) {
                url = ServerConfig.baseUrl + "/" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra(Intent.EXTRA_TITLE, bundle.getString("webView_title"));
            activity.startActivity(intent);
        }
    }
}
