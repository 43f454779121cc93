package timeutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time a time picker starts at when none is set: now, "HH:mm".
 */
public class DefaultTimeProvider {

    public static String defaultTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
