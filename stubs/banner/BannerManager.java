package banner;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the home page's advertisement banner service (an ad service, not rebuilt): it keeps
 * the container it is given and shows no banner in it.
 */
public final class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    private ViewGroup container;

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void attachView(Activity activity, ViewGroup container) {
        this.container = container;
    }

    /** No banner to load: the container stays empty. */
    public void refresh(Activity activity, ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
