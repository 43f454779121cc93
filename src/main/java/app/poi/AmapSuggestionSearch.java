/*
 * Sends keyword suggestion queries to the AMap input-tips service and turns its asynchronous reply
 * into the shared PoiSearchResult model. search builds a query from keyword and city, installs a
 * listener that forwards to handleResult, and only then fires the request. handleResult converts
 * each tip to a PoiInfo when the reply code is 1000; any other code is reported through
 * SearchErrors.
 */
package app.poi;

import callbacks.SearchCallback;

import map.coords.SearchErrors;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.galrenex.sdk.map.quecmodel.LatLngModel;

import java.util.ArrayList;
import java.util.List;

import poimodel.PoiInfo;
import poimodel.PoiSearchResult;

public class AmapSuggestionSearch {
    private Context context;
    /**
     * Copied into the type of every successful result; SearchManager.fetchPoiDetail tags AMap
     * details with the same value 2.
     */
    private int type = 2;

    public AmapSuggestionSearch(Context context) {
        this.context = context;
    }


    private void handleResult(SearchCallback callback, List<Tip> map, int i) {
        // Only 1000 counts as success; any other code i goes to onError as the string i + "" with
        // the message from SearchErrors.fromCode(i).
        if (i == 1000) {
            List<PoiInfo> poiList = new ArrayList<>();
            for (Tip tip : map) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.setAddress(tip.getAddress());
                poiInfo.setDistrict(tip.getDistrict());
                poiInfo.setName(tip.getName());
                poiInfo.setUid(tip.getPoiID());

                LatLonPoint point = tip.getPoint();
                // Tips without a point keep latitude and longitude unset on their PoiInfo.
                if (point != null) {
                    // The raw point is wrapped with the GCJ02 label, and the stored values are
                    // read back from the model.
                    LatLngModel latLngModel = new LatLngModel(point.getLatitude(),
                            point.getLongitude(), "GCJ02");
                    poiInfo.setLatitude(latLngModel.getLatitude());
                    poiInfo.setLongitude(latLngModel.getLongitude());
                }

                poiList.add(poiInfo);
            }
            PoiSearchResult result = new PoiSearchResult();
            result.setCode(1000);
            result.setType(type);
            result.setPoiList(poiList);
            callback.onSuccess(result);
        } else {
            callback.onError(i + "", SearchErrors.fromCode(i).getErrorMessage());
        }
    }

    public void search(String city, String keyword, SearchCallback callback) {
        // A null or empty keyword sends nothing, so the callback is never called.
        if (!TextUtils.isEmpty(keyword)) {
            InputtipsQuery inputquery = new InputtipsQuery(keyword, city);
            Inputtips inputTips = new Inputtips(context, inputquery);
            // Each call gets its own Inputtips, so this listener captures only this call's
            // callback.
            inputTips.setInputtipsListener((map, i) -> {
                handleResult(callback, map, i);
            });
            inputTips.requestInputtipsAsyn();
        }
    }
}
