/* Stand-in for Google Play services (tasks, common, places), not served at a version usable here: the members the
 * app calls. Place search answers from standin.PlaceBook only. */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public final class FindAutocompletePredictionsRequest {
    final String query;
    final AutocompleteSessionToken token;

    private FindAutocompletePredictionsRequest(String query, AutocompleteSessionToken token) {
        this.query = query;
        this.token = token;
    }

    public String getQuery() { return query; }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private String query;
        private AutocompleteSessionToken token;

        public Builder setQuery(String query) { this.query = query; return this; }

        public Builder setSessionToken(AutocompleteSessionToken token) { this.token = token; return this; }

        public FindAutocompletePredictionsRequest build() { return new FindAutocompletePredictionsRequest(query, token); }
    }
}
