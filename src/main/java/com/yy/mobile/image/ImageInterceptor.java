package com.yy.mobile.image;

import android.graphics.Bitmap;

/**
 * Changes a decoded bitmap before it is shown (blur ...). Implementations override one of the
 * three forms; the loader calls onIntercept, which hands on to intercept and then blurImage.
 */
public interface ImageInterceptor {

    default Bitmap onIntercept(ImageInfo info, Bitmap bitmap) {
        return intercept(info, bitmap);
    }

    default Bitmap intercept(ImageInfo info, Bitmap bitmap) {
        return blurImage(info, bitmap);
    }

    default Bitmap blurImage(ImageInfo info, Bitmap bitmap) {
        return bitmap;
    }
}
