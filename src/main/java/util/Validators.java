/*
 * Both checks trim the input and require the whole string to match its pattern; null is never
 * accepted.
 */
package util;

import java.util.regex.Pattern;

/** Checks of what the user types as an account. */
public final class Validators {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^\\d{5,15}$");

    private Validators() {
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    public static boolean isPhone(String value) {
        return value != null && PHONE.matcher(value.trim()).matches();
    }
}
