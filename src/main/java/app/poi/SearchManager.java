/*
 * Single shared entry point that routes POI searches and detail lookups to the Baidu, Google or
 * AMap wrapper, based on the provider read from MapProviderConfig. Callers set the context, call
 * initProvider for the active provider and set a callback; search does nothing while the callback
 * is null. fetchPoiDetail asks Google for details but returns Baidu and AMap entries unchanged
 * apart from their type. It tags each entry with type 0, 1 or 2.
 */
package app.poi;

import callbacks.PoiInfoCallback;
import callbacks.SearchCallback;

import android.content.Context;

import poidetail.PoiDetailCallback;

import poimodel.PoiInfo;

import mapconfig.MapProviderConfig;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;

public class SearchManager {
    private static volatile SearchManager instance;
    private Context context;
    private MapSuggestionSearch baiduSearch;
    private GooglePlacesSearch googlePlacesSearch;
    private AmapSuggestionSearch amapSearch;
    private SearchCallback callback = null;

    private SearchManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock stops two threads from each creating one.
     */
    public static SearchManager getInstance() {
        if (instance == null) {
            synchronized (SearchManager.class) {
                if (instance == null) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the current context, so setContext should come first. Only the wrapper matching
     * provider is created, the others keep their earlier values, and an unknown provider creates
     * nothing.
     */
    public void initProvider(int provider) {
        if (provider == MapConfig.MAP_TYPE_BAIDU) {
            baiduSearch = new MapSuggestionSearch(context);
        } else if (provider == MapConfig.MAP_TYPE_GOOGLE) {
            googlePlacesSearch = new GooglePlacesSearch(context);
        } else if (provider == MapConfig.MAP_TYPE_AMAP) {
            amapSearch = new AmapSuggestionSearch(context);
        }
    }

    public void fetchPoiDetail(PoiInfo poiInfo, PoiDetailCallback detailCallback) {
        // The provider is read from MapProviderConfig on every call rather than taken from
        // initProvider, so the two must agree or the chosen wrapper field is still null.
        if (MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_GOOGLE) {
            googlePlacesSearch.fetchPlace(poiInfo.getUid(), new PoiInfoCallback() {
                @Override
                public void onSuccess(PoiInfo poi) {
                    // Google details are tagged 1, Baidu 0 and AMap 2.
                    poi.setType(1);
                    detailCallback.onSuccess(poi);
                }

                @Override
                public void onError(String errorCode, String description) {
                    detailCallback.onError(errorCode, description);
                }
            });
        } else if (MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_BAIDU) {
            // Baidu and AMap entries already hold whatever coordinates the suggestion step set, so
            // they are passed back directly.
            poiInfo.setType(0);
            detailCallback.onSuccess(poiInfo);
        } else if (MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_AMAP) {
            poiInfo.setType(2);
            detailCallback.onSuccess(poiInfo);
        }
    }

    /**
     * 将poi点的搜索封装成与百度、高德、google相同的api
     */
    public void search(String city, String keyword) {
        // Without a callback set, no provider is queried.
        if (MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_BAIDU) {
            if (callback != null) baiduSearch.suggest(city, keyword, callback);
        } else if (MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_GOOGLE) {
            if (callback != null) googlePlacesSearch.autocomplete(city, keyword, callback);
        } else if (MapProviderConfig.getInstance(context).getProvider() == MapConfig.MAP_TYPE_AMAP) {
            if (callback != null) amapSearch.search(city, keyword, callback);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A single shared callback receives the results of every later search until it is replaced.
     */
    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }
}
