package com.yy.mobile.image;

import android.graphics.Bitmap;

/**
 * A shape applied to the loaded bitmap (circle, rounded corners ...).
 */
public interface ImageTransform {

    Bitmap transform(Bitmap source);

    /**
     * Names the transform in cache keys; two transforms giving the same output share an id.
     */
    String getId();
}
