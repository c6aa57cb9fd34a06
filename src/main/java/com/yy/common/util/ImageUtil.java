package com.yy.common.util;

import java.util.Locale;

/**
 * Tells picture kinds apart by their address.
 */
public class ImageUtil {

    /**
     * A ".gif" address, query and fragment left aside.
     */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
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
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }
}
