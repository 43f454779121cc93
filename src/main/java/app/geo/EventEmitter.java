package app.geo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import map.coords.CoordinateConverter2;

/**
 * Events of the map component to JavaScript, and the small helpers they need.
 */
public final class EventEmitter {
    private EventEmitter() {
    }

    /** A module event (DeviceEventEmitter). */
    public static void emit(ReactContext context, String eventName, WritableMap params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /** An event of one native view to its JS component. */
    public static void sendEvent(ThemedReactContext context, View view, String eventName, WritableMap params) {
        context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, params);
    }

    /** An AMap (GCJ-02) point as {latitude, longitude} in the coordinate type JS works in. */
    public static WritableMap toWritableMap(LatLng latLng, String coordType) {
        CoordinateConverter2 point = new CoordinateConverter2(latLng.latitude, latLng.longitude, "GCJ02");
        WritableMap map = Arguments.createMap();
        if ("GCJ02".equals(coordType)) {
            map.putDouble("latitude", point.getLatitudeGcj02());
            map.putDouble("longitude", point.getLongitudeGcj02());
        } else if ("BD09".equals(coordType)) {
            map.putDouble("latitude", point.getLatitudeBd09());
            map.putDouble("longitude", point.getLongitudeBd09());
        } else {
            map.putDouble("latitude", point.getLatitudeWsg84());
            map.putDouble("longitude", point.getLongitudeWsg84());
        }
        return map;
    }

    /** A manifest meta-data string of the application, or null. */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
