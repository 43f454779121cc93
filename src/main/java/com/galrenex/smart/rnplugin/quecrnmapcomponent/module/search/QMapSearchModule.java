/*
 * Gives JavaScript keyword place search and detail lookup for one place, both through the
 * process-wide SearchManager. initSearch must run first: it hands the manager a context and
 * chooses the provider for the map type. search sets a callback on the manager and then starts the
 * query. getPoiDetail passes its callback straight with the request. Both methods turn PoiInfo
 * into a JavaScript map with toMap, so a place returned by search can be passed back to
 * getPoiDetail as it is.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.module.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import app.poi.SearchManager;
import callbacks.SearchCallback;
import poidetail.PoiDetailCallback;
import poimodel.PoiInfo;
import poimodel.PoiSearchResult;

/**
 * Place search of the map component for JavaScript, through SearchManager and the searcher of
 * the map SDK that MapConfig started.
 */
@ReactModule(name = QMapSearchModule.NAME)
public class QMapSearchModule extends ReactContextBaseJavaModule {
    static final String NAME = "QMapSearchModule";
    /**
     * The module constructed last, or null before the bridge builds one. It is volatile so that
     * other threads see the write made in the constructor.
     */
    private static volatile QMapSearchModule instance;

    public QMapSearchModule(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    public static QMapSearchModule getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    public void initSearch(int mapType, ReactApplicationContext reactContext) {
        SearchManager manager = SearchManager.getInstance();
        // The application context outlives the React context that is passed in.
        manager.setContext(reactContext.getApplicationContext());
        manager.initProvider(mapType);
    }

    /** Resolves {data: [place...]}; an empty word finds nothing. */
    @ReactMethod
    public void search(String city, String keyword, Promise promise) {
        // A null or empty keyword resolves at once with {data: []} and sends no query, so
        // JavaScript always receives the same shape.
        if (TextUtils.isEmpty(keyword)) {
            WritableMap empty = Arguments.createMap();
            empty.putArray("data", Arguments.createArray());
            promise.resolve(empty);
            return;
        }
        SearchManager manager = SearchManager.getInstance();
        // The callback is set before manager.search is called, so this query's result settles this
        // promise.
        manager.setCallback(new SearchCallback() {
            @Override
            public void onSuccess(PoiSearchResult result) {
                WritableArray list = Arguments.createArray();
                // Each PoiInfo becomes one map, kept in the order of the provider's list.
                for (PoiInfo poi : result.getPoiList()) {
                    list.pushMap(toMap(poi));
                }
                WritableMap map = Arguments.createMap();
                map.putArray("data", list);
                promise.resolve(map);
            }

            @Override
            public void onError(String errorCode, String description) {
                // The provider's code and description go unchanged to the JavaScript rejection.
                promise.reject(errorCode, description);
            }
        });
        manager.search(city, keyword);
    }

    /** Resolves {data: place} with the coordinates of a place found by search. */
    @ReactMethod
    public void getPoiDetail(ReadableMap poi, Promise promise) {
        PoiInfo info = new PoiInfo();
        // A missing key leaves that field null, so a place built by hand needs only the keys it
        // has.
        info.setUid(poi.hasKey("uid") ? poi.getString("uid") : null);
        info.setName(poi.hasKey("name") ? poi.getString("name") : null);
        info.setAddress(poi.hasKey("address") ? poi.getString("address") : null);
        // Coordinates are copied only when both keys are present. With just one key, PoiInfo keeps
        // its own values for both.
        if (poi.hasKey("latitude") && poi.hasKey("longitude")) {
            info.setLatitude(poi.getDouble("latitude"));
            info.setLongitude(poi.getDouble("longitude"));
        }
        SearchManager.getInstance().fetchPoiDetail(info, new PoiDetailCallback() {
            @Override
            public void onSuccess(PoiInfo poiInfo) {
                WritableMap map = Arguments.createMap();
                map.putMap("data", toMap(poiInfo));
                promise.resolve(map);
            }

            @Override
            public void onError(String errorCode, String description) {
                promise.reject(errorCode, description);
            }
        });
    }

    /**
     * getPoiDetail reads back uid, name, address, latitude and longitude. district and type only
     * go out.
     */
    private static WritableMap toMap(PoiInfo poi) {
        WritableMap map = Arguments.createMap();
        map.putString("uid", poi.getUid());
        map.putString("name", poi.getName());
        map.putString("address", poi.getAddress());
        map.putString("district", poi.getDistrict());
        map.putDouble("latitude", poi.getLatitude());
        map.putDouble("longitude", poi.getLongitude());
        map.putInt("type", poi.getType());
        return map;
    }
}
