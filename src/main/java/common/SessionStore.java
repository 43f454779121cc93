package common;

import storage.KeyValueStore;

/**
 * The family the user works in now.
 */
public class SessionStore {

    public static String currentFid() {
        return KeyValueStore.getInstance().get("familyId", "");
    }
}
