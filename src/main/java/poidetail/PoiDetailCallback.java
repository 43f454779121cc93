package poidetail;

import poimodel.PoiInfo;

/**
 * The details of a chosen place, with its coordinates.
 */
public interface PoiDetailCallback {
    void onSuccess(PoiInfo poiInfo);

    void onError(String errorCode, String description);
}
