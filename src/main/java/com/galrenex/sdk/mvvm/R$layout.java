/*
 * Holds one constant integer ID for a layout, read statically; the private constructor prevents
 * instances.
 */
package com.galrenex.sdk.mvvm;

public final class R$layout {
    public static final int quec_custom_loading_dialog = 2131558650;

    private R$layout() {
    }
}
