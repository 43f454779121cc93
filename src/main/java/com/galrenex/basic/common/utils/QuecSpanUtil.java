package com.galrenex.basic.common.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Builds a TextView's text from pieces: each append starts a piece, the setters after it style
 * that piece (colour, size, a click), and create puts the whole text on the view.
 */
public final class QuecSpanUtil {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private boolean clickable;

    private QuecSpanUtil(TextView textView) {
        this.textView = textView;
    }

    public static QuecSpanUtil with(TextView textView) {
        return new QuecSpanUtil(textView);
    }

    public QuecSpanUtil append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public QuecSpanUtil setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    /** The piece's size, in dp when isDp, else in sp. */
    public QuecSpanUtil setFontSize(int size, boolean isDp) {
        if (isDp) {
            return span(new AbsoluteSizeSpan(size, true));
        }
        float px = size * textView.getResources().getDisplayMetrics().scaledDensity;
        return setFontSizePx((int) px);
    }

    public QuecSpanUtil setFontSizePx(int px) {
        return span(new AbsoluteSizeSpan(px));
    }

    /** Taps on the piece go to the listener; the piece shows in the colour, underlined or not. */
    public QuecSpanUtil setClickSpan(int color, boolean underline, View.OnClickListener listener) {
        clickable = true;
        return span(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
    }

    public SpannableStringBuilder create() {
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        textView.setText(builder);
        return builder;
    }

    private QuecSpanUtil span(Object what) {
        builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
