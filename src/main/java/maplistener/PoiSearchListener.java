package maplistener;

import poimodel.PoiSearchResult;

/** Places found by a search of the map view. */
public interface PoiSearchListener {
    void onPoiSearchResult(PoiSearchResult result);

    void onSearchFail(String errorMessage, String errorTag);
}
