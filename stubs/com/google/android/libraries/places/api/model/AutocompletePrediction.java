/* Stand-in for Google Play services (tasks, common, places), not served at a version usable here: the members the
 * app calls. Place search answers from standin.PlaceBook only. */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId, primary, secondary;

    public AutocompletePrediction(String placeId, String primary, String secondary) {
        this.placeId = placeId;
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getPlaceId() { return placeId; }

    public SpannableString getPrimaryText(CharacterStyle style) { return new SpannableString(primary); }

    public SpannableString getSecondaryText(CharacterStyle style) { return new SpannableString(secondary == null ? "" : secondary); }
}
