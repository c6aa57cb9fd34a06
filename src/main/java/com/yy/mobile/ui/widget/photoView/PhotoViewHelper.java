package com.yy.mobile.ui.widget.photoView;

import android.view.View;

/**
 * Scale limits and the tap listener of PhotoView.
 */
public class PhotoViewHelper {
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MAX_SCALE = 3.0f;

    /**
     * Told of a tap on the photo; x and y are fractions (0 to 1) of the shown image.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
