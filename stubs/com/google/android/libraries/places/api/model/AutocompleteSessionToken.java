/* Stand-in for Google Play services (tasks, common, places), not served at a version usable here: the members the
 * app calls. Place search answers from standin.PlaceBook only. */
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {
    private final String token = UUID.randomUUID().toString();

    public static AutocompleteSessionToken newInstance() { return new AutocompleteSessionToken(); }

    @Override
    public String toString() { return token; }
}
