/* Stand-in for the AMap location and search SDKs (com.amap.api:location, com.amap.api:search), which no registry
 * serves: the members the app calls. Location comes from Android's LocationManager; search and geocoding answer
 * from standin.PlaceBook only. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_INVALID_USER_KEY = 1002;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
