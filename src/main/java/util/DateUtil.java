package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the me-tab screens show them. */
public final class DateUtil {

    private DateUtil() {
    }

    /** Today as "yyyy-MM-dd HH:mm:ss": year at 0-4, month at 5-7, day at 8-10. */
    public static String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
