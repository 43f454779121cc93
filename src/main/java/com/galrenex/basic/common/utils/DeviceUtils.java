package com.galrenex.basic.common.utils;

import android.content.Context;
import android.provider.Settings;

import com.galrenex.basic.common.base.QuecBaseApp;

import java.util.Locale;
import java.util.UUID;

import storage.KeyValueStore;

/**
 * The phone: an id of this installation, the language, and text formatting.
 */
public final class DeviceUtils {

    public static final DeviceUtils instance = new DeviceUtils();

    private static final String KEY_DEVICE_ID = "quec_device_id";

    private DeviceUtils() {
    }

    /** The template filled with the arguments (String.format). */
    public static String format(String template, Object... args) {
        return String.format(Locale.getDefault(), template, args);
    }

    /** ANDROID_ID, or a UUID kept in the settings when there is none. */
    public String getDeviceId() {
        Context context = QuecBaseApp.getInstance();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = KeyValueStore.getInstance().getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                KeyValueStore.getInstance().put(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }

    /** The phone's language, e.g. "en-US". */
    public String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
