package config;

import com.galrenex.oem.config.QuecOemAppConfig;

import storage.KeyValueStore;

/**
 * Whether the app runs in family mode: a home-mode app with family mode switched on.
 */
public class ErrorCodeHandler {

    public static boolean isFamilyMode() {
        return QuecOemAppConfig.INSTANCE.getBusiness().isHomeMode()
                && KeyValueStore.getInstance().get("familyModeEnabled", false);
    }
}
