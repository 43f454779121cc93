/*
 * Maps day numbers 1 to 7 onto Calendar weekday constants to index the locale's short weekday
 * names.
 */
package time;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Weekday names of the automation's day numbers (1 Monday ... 7 Sunday).
 */
public class DefaultTimeProvider {
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    public static String getDayName(int day) {
        // Day 7 gives index 6, which is SUNDAY; day 0 also wraps to Sunday.
        return new DateFormatSymbols(Locale.getDefault()).getShortWeekdays()[DAYS[(day - 1 + 7) % 7]];
    }
}
