/*
 * Returning null from an InputFilter keeps the inserted text unchanged, so every input passes
 * through.
 */
package com.galrenex.business.device.list.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class AcceptAllInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        return null;
    }
}
