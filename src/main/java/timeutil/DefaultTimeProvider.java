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

    /** The name of week day 1 (Monday) to 7 (Sunday), as the week picker lists the days. */
    public static String getWeekName(int day) {
        int[] names = {com.galrenex.business.automate.R.string.quec_monday, com.galrenex.business.automate.R.string.quec_tuesday,
                com.galrenex.business.automate.R.string.quec_wednesday, com.galrenex.business.automate.R.string.quec_thursday,
                com.galrenex.business.automate.R.string.quec_friday, com.galrenex.business.automate.R.string.quec_saturday,
                com.galrenex.business.automate.R.string.quec_sunday};
        return com.galrenex.basic.common.base.QuecBaseApp.getInstance().getString(names[((day - 1) % 7 + 7) % 7]);
    }
}
