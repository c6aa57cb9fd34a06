// Stand-in for the zalsaza media SDK (com.zalsaza.utils): file checks for the media jobs.
package com.zalsaza.utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

public class FileUtils {
    /** Image formats the image filters read. */
    private static final String[] FILTER_IMAGE_TYPES = {"png", "jpg", "jpeg", "gif", "bmp", "webp"};
    /** Containers the concat/merge jobs write. */
    private static final String[] CONCAT_TYPES = {"mp4", "m4a", "aac", "mp3", "wav", "mov"};

    /** true when the path names an existing, readable file. */
    public static boolean checkPath(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    /** Extension after the last dot, lower case; "" when there is none. */
    public static String getPathExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isFilterImgSupport(String path) {
        return hasExtension(path, FILTER_IMAGE_TYPES);
    }

    public static boolean isConcatVideoSupport(String path) {
        return hasExtension(path, CONCAT_TYPES);
    }

    private static boolean hasExtension(String path, String[] types) {
        String ext = getPathExtension(path);
        for (String type : types) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** value rounded half up to the given number of decimals. */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
