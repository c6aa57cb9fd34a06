package com.yy.peiwan.ui.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * Whether a file holds a picture: its header decodes to an image with a size.
 */
public class ImageUtils {

    public static boolean isImageFile(File file) {
        return file != null && file.isFile() && isImagePath(file.getPath());
    }

    public static boolean isImagePath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
