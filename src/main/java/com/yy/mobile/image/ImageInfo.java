package com.yy.mobile.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * What is known of an image being loaded: its url and the options it is loaded with.
 */
public class ImageInfo {
    public final String url;
    public final ImageOptions options;

    public ImageInfo(String url, ImageOptions options) {
        this.url = url;
        this.options = options;
    }

    /**
     * Decodes the bytes, scaled down by powers of two to the options' target size (0 keeps the
     * full size), and runs the options' interceptor; null when the bytes are not an image.
     */
    public static Bitmap decodeBitmap(byte[] data, ImageOptions options) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        if (options != null && options.width > 0 && options.height > 0) {
            while (bounds.outWidth / (sample * 2) >= options.width && bounds.outHeight / (sample * 2) >= options.height) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        decode.inPreferredConfig = options != null && options.quality == ImageOptions.Quality.LOW
                ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        if (bitmap != null && options != null && options.interceptor != null) {
            bitmap = options.interceptor.onIntercept(new ImageInfo(null, options), bitmap);
        }
        return bitmap;
    }

    @Override
    public String toString() {
        return "ImageInfo{url=" + url + '}';
    }
}
