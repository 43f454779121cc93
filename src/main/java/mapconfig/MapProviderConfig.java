package mapconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The map SDK the app uses: 1 Baidu, 2 Google, 3 AMap (0 before the main screen chooses one).
 * The main screen sets it from the region and keys; the map component, place search and the
 * effect-time location read it.
 */
public class MapProviderConfig {
    private static volatile MapProviderConfig instance;
    private final SharedPreferences prefs;

    private MapProviderConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("quec_map_provider", Context.MODE_PRIVATE);
    }

    public static MapProviderConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (MapProviderConfig.class) {
                if (instance == null) {
                    instance = new MapProviderConfig(context);
                }
            }
        }
        return instance;
    }

    public void setProvider(int provider) {
        prefs.edit().putInt("provider", provider).apply();
    }

    public int getProvider() {
        return prefs.getInt("provider", 0);
    }
}
