package callbacks;

import poimodel.PoiInfo;

/**
 * Result of fetching one place's details.
 */
public interface PoiInfoCallback {
    void onSuccess(PoiInfo poi);

    void onError(String errorCode, String description);
}
