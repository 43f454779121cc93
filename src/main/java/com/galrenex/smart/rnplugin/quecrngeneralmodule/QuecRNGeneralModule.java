/*
 * Exposes three JS calls under the name QuecRNGeneralModule, each needing the current activity:
 * opening this app's system settings page, reporting whether photo permission is held, and
 * downloading a photo by URL and saving it. Results return through resolve, which nests the
 * outcome map under a data key. With no current activity, the promise methods reject and the
 * settings call does nothing.
 */
package com.galrenex.smart.rnplugin.quecrngeneralmodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import photo.PermissionUtils;
import photo.PhotoSaver;

import logging.Logger;

@ReactModule(name = "QuecRNGeneralModule")
public class QuecRNGeneralModule extends ReactContextBaseJavaModule {
    public final String TAG = "QuecRNGeneralModule";

    public QuecRNGeneralModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "QuecRNGeneralModule";
    }

    /**
     * Nests the given map under data, so {check: true} resolves as {data: {check: true}}.
     */
    private void resolve(Promise promise, ReadableMap readableMap) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putMap("data", readableMap);
        promise.resolve(writableMap);
    }

    @ReactMethod
    public void goToSystemSetting() {

        // The cast requires the host to be an AppCompatActivity; any other activity type throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getCurrentActivity();
        if (null == activity) return;
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package URI for this app makes the settings action open this app's detail page.
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(localIntent);

    }

    @ReactMethod
    public void requestPhotoPermission(Promise promise) {
        Logger.info(TAG, "audio recorder checkPermissions  ---");
        AppCompatActivity activity = (AppCompatActivity) getCurrentActivity();
        if (null == activity) {
            promise.reject(TAG, "No current activity");
            return;
        }
        WritableMap writableMap = Arguments.createMap();

        if (PermissionUtils.hasPermission(activity)) {
            writableMap.putBoolean("check", true);
        } else {
            writableMap.putBoolean("check", false);
        }
        resolve(promise, writableMap);
    }

    @ReactMethod
    public void saveUrlPhoto(String url, Promise promise) {
        AppCompatActivity activity = (AppCompatActivity) getCurrentActivity();
        if (null == activity) {
            promise.reject(TAG, "No current activity");
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        // The promise settles inside the download callback. saveBool is false when the download
        // failed or gave no data, and otherwise holds savePhoto's result.
        PhotoSaver.INSTANCE.downloadPhoto(url, (success, data) -> {
            if (success && data != null) {
                boolean saveBool = PhotoSaver.INSTANCE.savePhoto(activity, data);
                writableMap.putBoolean("saveBool", saveBool);
                resolve(promise, writableMap);
            } else {
                writableMap.putBoolean("saveBool", false);
                resolve(promise, writableMap);
            }
            // The callback type expects a return value, so the lambda returns null.
            return null;
        });
    }
}
