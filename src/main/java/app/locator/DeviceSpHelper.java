/*
 * Keeps one private SharedPreferences file of boolean flags behind a lazily made singleton. init
 * must run first, because getBoolean and putBoolean both use the static preferences and editor
 * that it sets.
 */
package app.locator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp工具类
 */
public class DeviceSpHelper {
    private static DeviceSpHelper instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static void init(Application application) {
        if (preferences == null) {
            preferences = application.getSharedPreferences("quec_device_module_sp", Context.MODE_PRIVATE);
        }

        // The file is opened only once, but each init call swaps in a fresh editor.
        editor = preferences.edit();
    }

    public static synchronized DeviceSpHelper getInstance() {
        if (instance == null) {
            instance = new DeviceSpHelper();
        }

        return instance;
    }

    public boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }

    public boolean putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously and returns false if the write fails.
        return editor.commit();
    }
}
