package callbacks;

import poimodel.PoiSearchResult;

/**
 * Result of a place search.
 */
public interface SearchCallback {
    void onSuccess(PoiSearchResult result);

    void onError(String errorCode, String description);
}
