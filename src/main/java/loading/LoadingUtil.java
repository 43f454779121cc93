package loading;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The refresh / load-more states of a list's SmartRefreshLayout.
 */
public final class LoadingUtil {

    private LoadingUtil() {
    }

    /** Shows the refresh header and refreshes. */
    public static void show(RefreshLayout layout) {
        if (layout != null) {
            layout.autoRefresh();
        }
    }

    /** Ends a refresh and a load-more in progress. */
    public static void hide(RefreshLayout layout) {
        if (layout != null) {
            layout.finishRefresh();
            layout.finishLoadMore();
        }
    }

    public static void finishRefresh(RefreshLayout layout) {
        if (layout != null) {
            layout.finishRefresh();
        }
    }

    /** Ends a refresh or load-more; without more pages the footer says there is no more data. */
    public static void finishLoad(RefreshLayout layout, boolean hasMore) {
        if (layout == null) {
            return;
        }
        layout.finishRefresh();
        if (hasMore) {
            layout.finishLoadMore();
            layout.setNoMoreData(false);
        } else {
            layout.finishLoadMoreWithNoMoreData();
        }
    }

    public static void setNoMoreData(RefreshLayout layout) {
        if (layout != null) {
            layout.finishRefresh();
            layout.finishLoadMoreWithNoMoreData();
        }
    }

    /** Back to the first-page state: more data may follow. */
    public static void resetLoading(RefreshLayout layout) {
        if (layout != null) {
            layout.resetNoMoreData();
        }
    }
}
