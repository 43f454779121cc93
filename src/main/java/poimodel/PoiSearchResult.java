/*
 * Carries one search reply: a status code, a source type and the found places.
 */
package poimodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a search found; code 1000 on success, type as in PoiInfo.
 */
public class PoiSearchResult {
    private int code;
    private int type;
    /**
     * Starts empty, so an unfilled result lists no places instead of null; setPoiList can still
     * replace it with null.
     */
    private List<PoiInfo> poiList = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }
}
