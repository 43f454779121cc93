/* Stand-in for Google Play services (tasks, common, places), not served at a version usable here: the members the
 * app calls. Place search answers from standin.PlaceBook only. */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    public static void initialize(Context context, String key) { apiKey = key; }

    public static boolean isInitialized() { return apiKey != null; }

    public static PlacesClient createClient(Context context) { return new PlacesClient(); }
}
