package com.yy.peiwan.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes a picture small enough to upload: at most MAX_SIDE pixels on its long side, JPEG. A
 * picture already that small, or one that cannot be read, is returned as it is.
 */
public class ImageCompressor {
    private static final String TAG = "ImageCompressor";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public static File compress(File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= 0 || longSide <= MAX_SIDE) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // the largest power of two that keeps the long side at MAX_SIDE or above
        int sample = 1;
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(source.getPath(), options);
        if (decoded == null) {
            return source;
        }
        float scale = (float) MAX_SIDE / Math.max(decoded.getWidth(), decoded.getHeight());
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * scale),
                Math.round(decoded.getHeight() * scale), true)
                : decoded;
        File target = new File(source.getParentFile(), "compressed_" + source.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            return target;
        } catch (Exception e) {
            Logger2.warn(TAG, "compress " + source + " failed: " + e);
            return source;
        } finally {
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
    }
}
