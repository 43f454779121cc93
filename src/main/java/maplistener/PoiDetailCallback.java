package maplistener;

import poimodel.PoiInfo;

/** The details (with coordinates) of a place chosen from a search. */
public interface PoiDetailCallback {
    void onResult(PoiInfo poiInfo);

    void onFail(String errorCode, String errorMessage);
}
