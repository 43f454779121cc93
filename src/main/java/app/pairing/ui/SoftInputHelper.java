/*
 * Hides the soft keyboard, using the window token of the given view; the flags value 0 sets no
 * extra condition on hiding.
 */
package app.pairing.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the keyboard a field opened. */
public final class SoftInputHelper {
    private SoftInputHelper() {
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when the input service is unavailable.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
