/*
 * Each setter swaps in its input type and a single filter that builds the text as it would read
 * after the edit, keeping the edit by returning null and refusing it by returning empty text;
 * setDefaultFilter restores plain text with no filters.
 */
package com.galrenex.basic.common.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * Input limits of number fields: a field refuses an edit that would go above max (null: none);
 * below min is left to the value's own check, as a number is typed digit by digit.
 */
public final class InputFilterUtil {

    private InputFilterUtil() {
    }

    public static void setIntRange(EditText editText, Integer min, Integer max) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // Text before the replaced range, then the new characters, then the rest: typing 5 at
            // the end of "12" gives "125".
            String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            // An empty field or a lone minus must pass, or the user could neither clear the field
            // nor start a negative number.
            if (text.isEmpty() || text.equals("-")) {
                return null;
            }
            try {
                long value = Long.parseLong(text);
                return max != null && value > max ? "" : null;
            } catch (NumberFormatException e) {
                // Text that doesn't parse, such as a second minus or a value beyond the long
                // range, is refused.
                return "";
            }
        }});
    }

    public static void setDoubleRange(EditText editText, Double min, Double max) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            if (text.isEmpty() || text.equals("-") || text.equals(".") || text.equals("-.")) {
                return null;
            }
            try {
                double value = Double.parseDouble(text);
                return max != null && value > max ? "" : null;
            } catch (NumberFormatException e) {
                return "";
            }
        }});
    }

    public static void setDefaultFilter(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setFilters(new InputFilter[0]);
    }
}
