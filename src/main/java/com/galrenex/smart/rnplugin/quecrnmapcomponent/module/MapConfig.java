/*
 * A React Native module that records the chosen map provider and coordinate type and starts the
 * provider SDK together with the search and location modules. The provider id lives in
 * MapProviderConfig, and the coordinate type is a static shared by all instances. Each constructor
 * stores itself as the static instance, so the last one created wins. init records every provider
 * it has started in saveInstallMap, so a provider SDK starts once per module instance, while
 * search and location are set up again on every call.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.module;

import app.geo.EventEmitter;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.libraries.places.api.Places;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.location.QGeolocationModule;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.search.QMapSearchModule;

import java.util.HashMap;
import java.util.Map;

import mapconfig.MapProviderConfig;

public class MapConfig extends ReactContextBaseJavaModule {

    public static final String COORDINATE_WGS84 = "WGS84";
    public static final String COORDINATE_BD09 = "BD09";
    public static final String COORDINATE_GCJ02 = "GCJ02";

    public static final int MAP_TYPE_BAIDU = 1;
    public static final int MAP_TYPE_GOOGLE = 2;
    public static final int MAP_TYPE_AMAP = 3;
    private static final String MODULE_NAME = "MapConfig";
    /**
     * Defaults to WGS84. setCoordinateType stores any string without checking it against the three
     * constants.
     */
    private static String coordinateType = COORDINATE_WGS84;
    /**
     * Provider ids whose SDK has already been initialized; only the keys 1, 2 and 3 are ever
     * stored.
     */
    private final Map<Integer, Boolean> saveInstallMap = new HashMap<>();
    private final MapProviderConfig nativeInstance;

    /**
     * Stays null until a MapConfig has been constructed.
     */
    private static volatile MapConfig instance = null;
    private static final String GOOGLE_PLACE_KEY = "com.google.android.place.API_KEY";

    public MapConfig(ReactApplicationContext reactContext) {
        super(reactContext);
        nativeInstance = MapProviderConfig.getInstance(reactContext.getApplicationContext());
        instance = this;
    }

    @ReactMethod
    public void setCoordinateType(String coordType) {
        MapConfig.coordinateType = coordType;
    }

    public static String getCoordinateType() {
        return coordinateType;
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The value is read when getConstants is called, so a later setMapType does not change it.
        constants.put("maptype", getMapType());
        return constants;
    }

    @ReactMethod
    public void getMapType(Promise promise) {
        promise.resolve(getMapType());
    }

    @ReactMethod
    public void setMapType(int mapTypeIndex) {
        // Stored in MapProviderConfig, which the map views, search and location read.
        nativeInstance.setProvider(mapTypeIndex);
        // An unknown id such as 4 matches no case in init, so nothing is recorded, but search and
        // location are still set up with it.
        init(getMapType(), getReactApplicationContext());
    }

    @ReactMethod
    public void startMap() {
        init(getMapType(), getReactApplicationContext());
    }

    public int getMapType() {
        return nativeInstance.getProvider();
    }

    /**
     * Initializes the SDK of the given map type only once, then initializes search and location.
     * @param type the type of map we want to install.
     */
    @MainThread
    protected void init(int type, ReactApplicationContext reactContext) {
        // For example, a second startMap with Google finds key 2 already set and only sets up
        // search and location again.
        if (saveInstallMap.get(type) != null) {
            QMapSearchModule.getInstance().initSearch(getMapType(), reactContext);
            QGeolocationModule.getInstance().initLocation(getMapType(), reactContext);
            return;
        }

        switch (type) {
            case MAP_TYPE_BAIDU: { // Baidu
                SDKInitializer.initialize(reactContext.getApplicationContext());
                saveInstallMap.put(1, true);
                break;
            }
            case MAP_TYPE_GOOGLE: { // Google
                saveInstallMap.put(2, true);
                MapsInitializer.initialize(reactContext.getApplicationContext());
                Places.initialize(reactContext, EventEmitter.getMetaDataValue(reactContext, GOOGLE_PLACE_KEY));
                break;
            }
            case MAP_TYPE_AMAP: { // Amap
                saveInstallMap.put(3, true);
                // Amap is only given its privacy shown and agreed flags here; no other Amap setup
                // happens in this method.
                com.amap.api.maps.MapsInitializer.updatePrivacyShow(reactContext.getApplicationContext(), true, true);
                com.amap.api.maps.MapsInitializer.updatePrivacyAgree(reactContext.getApplicationContext(), true);
                break;
            }
        }
        // Uses the current provider rather than type; both are equal when callers pass
        // getMapType().
        QMapSearchModule.getInstance().initSearch(getMapType(), reactContext);
        QGeolocationModule.getInstance().initLocation(getMapType(), reactContext);
    }


    @ReactMethod
    public void initGoogleSearchPosition() {
        ReactApplicationContext reactContext = this.getReactApplicationContext();
        // Initializes Places and Google search whatever the current provider is, and leaves
        // saveInstallMap unchanged.
        Places.initialize(reactContext, EventEmitter.getMetaDataValue(reactContext, GOOGLE_PLACE_KEY));
        QMapSearchModule.getInstance().initSearch(MAP_TYPE_GOOGLE, reactContext);
    }

    public static MapConfig getInstance() {
        return instance;
    }

    /**
     * The argument is ignored; this returns the same instance as the no-argument form.
     */
    public static MapConfig getInstance(ReactApplicationContext reactContext) {
        return instance;
    }
}
