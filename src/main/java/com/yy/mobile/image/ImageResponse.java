package com.yy.mobile.image;

import android.graphics.drawable.Drawable;

/**
 * A loaded image: its url and the drawable shown.
 */
public class ImageResponse {
    public final String url;
    public final Drawable drawable;

    public ImageResponse(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }
}
