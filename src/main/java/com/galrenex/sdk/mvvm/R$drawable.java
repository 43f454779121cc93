/*
 * Holds one constant integer ID for a drawable, read statically; the private constructor prevents
 * instances.
 */
package com.galrenex.sdk.mvvm;

public final class R$drawable {
    public static final int quec_shape_10dp_corners = 2131231535;

    private R$drawable() {
    }
}
