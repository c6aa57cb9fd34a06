package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.util.log.LogHelper;

/**
 * ImageView for images loaded by ImageLoader; a bitmap recycled elsewhere is not drawn, so the
 * view shows nothing instead of crashing.
 */
public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "Canvas: trying to use a recycled bitmap"
            LogHelper.warn("RecycleImageView", "draw failed: " + e.getMessage());
        }
    }
}
