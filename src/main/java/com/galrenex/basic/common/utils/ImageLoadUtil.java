package com.galrenex.basic.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/**
 * Images from URLs into views, over Glide.
 */
public final class ImageLoadUtil {

    private ImageLoadUtil() {
    }

    public static void load(Context context, ImageView view, String url) {
        load(context, view, url, 0);
    }

    /** The image of the URL; the placeholder (0 for none) while loading and on failure. */
    public static void load(Context context, ImageView view, String url, int placeholderRes) {
        if (context == null || view == null) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(view);
    }
}
