/*
 * Wraps SharedPreferences files: getInstance gives one shared store, and getScope gives one cached
 * store per name, each backed by a private preferences file of that name. The file opens lazily on
 * first access, using the context from init or else the app instance. init may come at any time,
 * since it drops the opened file and the next access reopens it. put types values by their runtime
 * class, and get matches them back to the default's type.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrenex.basic.common.base.QuecBaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's key-value settings over SharedPreferences: one default store and named scopes.
 */
public class KeyValueStore {

    private static final String DEFAULT_NAME = "quec_kv_default";
    /**
     * Cache of scoped stores by name, so a second getScope with the same name returns the same
     * object; it is guarded by the class lock of the synchronized factories.
     */
    private static final Map<String, KeyValueStore> SCOPES = new HashMap<>();
    private static KeyValueStore instance;

    private final String name;
    private Context context;
    private SharedPreferences prefs;

    private KeyValueStore(String name) {
        this.name = name;
    }

    public static synchronized KeyValueStore getInstance() {
        if (instance == null) {
            instance = new KeyValueStore(DEFAULT_NAME);
        }
        return instance;
    }

    /** A store of its own under the scope's name. */
    public static synchronized KeyValueStore getScope(String scope) {
        KeyValueStore store = SCOPES.get(scope);
        if (store == null) {
            store = new KeyValueStore(scope);
            SCOPES.put(scope, store);
        }
        return store;
    }

    public void init(Context context) {
        // Keeps the application context when there is one; clearing prefs makes the next access
        // reopen the file under this context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = null;
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            // Without init, falls back to the app instance.
            Context c = context != null ? context : QuecBaseApp.getInstance();
            prefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    /** The stored value, of the default's type; the default when absent or of another type. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        SharedPreferences p = prefs();
        if (!p.contains(key)) {
            return defaultValue;
        }
        // getAll gives the stored object with its real type, so the checks below can compare it
        // with the default's class.
        Object v = p.getAll().get(key);
        // A null default gives no type to match, so the stored object is returned unchecked.
        if (defaultValue == null || v == null) {
            return (T) v;
        }
        // A Long under an Integer default is narrowed with intValue, and an Integer under a Long
        // default is widened; e.g. put("n", 5) then getLong("n", 0L) returns 5L.
        if (defaultValue instanceof Integer && v instanceof Long) {
            return (T) Integer.valueOf(((Long) v).intValue());
        }
        if (defaultValue instanceof Long && v instanceof Integer) {
            return (T) Long.valueOf((Integer) v);
        }
        // put stores doubles as floats, so a Double default reads them back widened: put("r", 1.5)
        // then get("r", 0.0) gives 1.5.
        if (defaultValue instanceof Double && v instanceof Float) {
            return (T) Double.valueOf((Float) v);
        }
        // Any other mismatch, such as a stored Integer read by getString, yields the default
        // instead of throwing.
        return defaultValue.getClass().isInstance(v) ? (T) v : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return get(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // Doubles are narrowed to float, the widest floating type SharedPreferences holds, so
            // precision beyond float is lost.
            e.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Set) {
            // A Set is stored as a string set, so its elements must be Strings.
            e.putStringSet(key, (Set<String>) value);
        } else {
            // Any other object is kept as its String.valueOf text and reads back only through a
            // String default.
            e.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new value.
        e.apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
