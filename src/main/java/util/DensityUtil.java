/*
 * Converts dp to pixels by display density and rounds: 10 dp at density 2.75 is 27.5, which gives
 * 28.
 */
package util;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
