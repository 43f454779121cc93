/*
 * Rejects any inserted chunk that contains a dot by returning the empty string; pasting "1.5"
 * inserts nothing. Any other input returns null and is kept unchanged.
 */
package com.galrenex.business.device.list.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class NoDecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 判断输入内容是否包含小数点
        if (source.toString().contains(".")) {
            return "";
        }
        return null;
    }
}
