package com.galrenex.basic.common.utils;

/**
 * Parts of URLs.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The last path segment of the URL, without query or fragment. */
    public static String getNameForUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
