/* Stand-in for the Baidu search SDK (com.baidu.lbsyun:BaiduMapSDK_Search), which no registry serves: the members
 * the app calls; suggestions answer from standin.PlaceBook only. */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import standin.PlaceBook;

/**
 * requestSuggestion finds its matches at once on the calling thread and always returns true, and
 * only the callback is posted to the main thread.
 */
public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() { return new SuggestionSearch(); }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) { this.listener = listener; }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> out = new ArrayList<>();
        for (PlaceBook.Place p : PlaceBook.search(option.city, option.keyword)) {
            out.add(new SuggestionResult.SuggestionInfo(p.name, p.id, p.address, p.district, new LatLng(p.latitude, p.longitude)));
        }
        OnGetSuggestionResultListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetSuggestionResult(new SuggestionResult(out)));
        return true;
    }

    public void destroy() { }
}
