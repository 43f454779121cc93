/*
 * Tests whether strings parse as float, double or int, and adds or subtracts decimal strings
 * exactly with BigDecimal.
 */
package text.numbers;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * 判断字符串是否符合Float格式
     */
    public static boolean isFloat(String str) {
        // Null and empty input return false before parsing is attempted.
        if (android.text.TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // parseFloat trims surrounding whitespace and accepts forms such as "NaN" and "1e3",
            // so those strings return true.
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDouble(String str) {
        if (android.text.TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String add(String str1, String str2) {
        BigDecimal bigDecimal1 = new BigDecimal(str1);
        BigDecimal bigDecimal2 = new BigDecimal(str2);
        // The sum is exact: "0.1" + "0.2" gives "0.3". Non-numeric input throws
        // NumberFormatException.
        return bigDecimal1.add(bigDecimal2).toString();
    }

    public static boolean isInteger(String str) {
        if (android.text.TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // Rejects "1.0" and values outside the int range, such as "2147483648".
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String subtract(String str1, String str2) {
        BigDecimal bigDecimal1 = new BigDecimal(str1);
        BigDecimal bigDecimal2 = new BigDecimal(str2);
        return bigDecimal1.subtract(bigDecimal2).toString();
    }
}
