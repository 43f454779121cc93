/*
 * Holds one constant integer ID for a view, read statically; the private constructor prevents
 * instances.
 */
package com.galrenex.sdk.mvvm;

public final class R$id {
    public static final int tvTip = 2131363708;

    private R$id() {
    }
}
