/*
 * Gives JavaScript location updates, option changes, forward geocoding and reverse geocoding, each
 * handed to an AmapLocationModule. That service exists only after initLocation runs with the AMap
 * map type. Until then, location calls do nothing, and geocoding calls reject with code "-1".
 * getInstance exposes the module built most recently so that native code can call initLocation.
 * onCatalystInstanceDestroy releases the service, and initLocation must then run again.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.module.location;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;

import app.location.AmapLocationModule;

/**
 * Location and geocoding of the map component for JavaScript. Fixes arrive as the "mapLocation"
 * event. Only the AMap form of the service is in the app.
 */
@ReactModule(name = QGeolocationModule.NAME)
public class QGeolocationModule extends ReactContextBaseJavaModule {
    static final String NAME = "QGeolocationModule";
    /**
     * The module constructed last, or null before the bridge builds one. It is volatile so that
     * other threads see the write made in the constructor.
     */
    private static volatile QGeolocationModule instance;
    private AmapLocationModule amapLocation;

    public QGeolocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    public static QGeolocationModule getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    public void initLocation(int mapType, ReactApplicationContext reactContext) {
        // A repeated AMap call keeps the existing service. Any other map type neither creates a
        // service nor clears one.
        if (mapType == MapConfig.MAP_TYPE_AMAP && amapLocation == null) {
            amapLocation = new AmapLocationModule(reactContext);
        }
    }

    @ReactMethod
    public void startLocation() {
        // With no service, the call returns quietly and JavaScript gets no error.
        if (amapLocation != null) {
            amapLocation.startLocation();
        }
    }

    @ReactMethod
    public void stopLocation() {
        if (amapLocation != null) {
            amapLocation.stopLocation();
        }
    }

    @ReactMethod
    public void setLocationOptions(ReadableMap options) {
        if (amapLocation != null) {
            amapLocation.updateLocationOptions(options);
        }
    }

    @ReactMethod
    public void geocode(String address, String city, Promise promise) {
        // A promise method must settle its promise, so a missing service rejects instead of
        // returning quietly.
        if (amapLocation == null) {
            promise.reject("-1", "no location service for this map");
            return;
        }
        amapLocation.geocode(address, city, promise);
    }

    @ReactMethod
    public void reverseGeoCode(double latitude, double longitude, Promise promise) {
        if (amapLocation == null) {
            promise.reject("-1", "no location service for this map");
            return;
        }
        amapLocation.regeocode(latitude, longitude, promise);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        if (amapLocation != null) {
            amapLocation.destroy();
            // Clearing the field lets a later initLocation build a fresh service instead of
            // keeping the destroyed one.
            amapLocation = null;
        }
    }
}
