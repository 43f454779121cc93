/*
 * Queries Baidu's suggestion service with a city and keyword, and delivers the reply to a
 * SearchCallback as a PoiSearchResult. suggest first replaces the suggestionSearch field, then
 * binds a listener to it through initListener, and only then sends the request. The listener must
 * be on the new instance before requestSuggestion runs. The listener converts each suggestion to a
 * PoiInfo and tags the result with state.
 */
package app.poi;

import callbacks.SearchCallback;

import android.content.Context;

import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.galrenex.sdk.map.quecmodel.LatLngModel;

import java.util.ArrayList;
import java.util.List;

import poimodel.PoiInfo;
import poimodel.PoiSearchResult;

/**
 * Wraps Baidu suggestion search. Each suggest call has its own search and listener, so every
 * result goes to the callback of the call that asked for it.
 */
public class MapSuggestionSearch {

    private PoiSearch poiSearch = PoiSearch.newInstance();

    private SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
    /**
     * Starts at 0 and is never changed here; it is copied as the result type, which matches the
     * type 0 SearchManager gives Baidu details.
     */
    private int state = 0;

    private Context context;

    public MapSuggestionSearch(Context context) {
        this.context = context;
    }

    /**
     * Attaches the listener to whatever instance suggestionSearch holds when it is called, so it
     * must run after the field is replaced.
     */
    private void initListener(SearchCallback callback) {
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // A null result, a null list and an empty list are all reported as the same "-1"
                // error.
                if (suggestionResult == null ||
                        suggestionResult.getAllSuggestions() == null ||
                        suggestionResult.getAllSuggestions().isEmpty()) {
                    // With a null callback, both failures and successes are dropped.
                    if (callback != null) {
                        callback.onError("-1", "搜索失败");
                    }
                    return;
                }

                List<SuggestionResult.SuggestionInfo> suggestions = suggestionResult.getAllSuggestions();
                // 转为 PoiInfo 列表
                List<PoiInfo> poiList = new ArrayList<>();
                for (SuggestionResult.SuggestionInfo info : suggestions) {
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.setAddress(info.getAddress());
                    poiInfo.setDistrict(info.getDistrict());
                    // The suggestion's key text is used as the name.
                    poiInfo.setName(info.getKey());
                    poiInfo.setUid(info.getUid());
                    if (info.getPt() != null) {
                        // The raw point is wrapped with the BD09 label, and the stored values are
                        // read back from the model.
                        LatLngModel latLngModel = new LatLngModel(info.getPt().latitude, info.getPt().longitude, "BD09");
                        poiInfo.setLatitude(latLngModel.getLatitude());
                        poiInfo.setLongitude(latLngModel.getLongitude());
                    }
                    poiList.add(poiInfo);
                }
                PoiSearchResult result = new PoiSearchResult();
                result.setCode(1000);
                result.setPoiList(poiList);
                result.setType(state);
                if (callback != null) callback.onSuccess(result);
            }
        });
    }


    public void suggest(String city, String keyword, SearchCallback callback) {
        // A fresh instance is made on each call, so an earlier request's listener stays bound to
        // its own callback.
        suggestionSearch = SuggestionSearch.newInstance();
        initListener(callback);
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(keyword));
    }


}
