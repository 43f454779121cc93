package support;

import android.text.method.LinkMovementMethod;

/**
 * Makes the links of a text view's spans clickable.
 */
public class LinkMovementHandler extends LinkMovementMethod {

    private static LinkMovementHandler instance;

    public static LinkMovementHandler getInstance() {
        if (instance == null) {
            instance = new LinkMovementHandler();
        }
        return instance;
    }
}
