/*
 * Crops the largest centred square from the source and paints it through a clamped bitmap shader
 * as an anti-aliased circle on a new ARGB bitmap, optionally recycling the source.
 */
package com.yy.peiwan.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.yy.mobile.image.ImageTransform;

/**
 * Cuts the loaded picture to a circle (the largest centred one).
 */
public class CircleTransform implements ImageTransform {
    /** the source bitmap is freed once the circle is made */
    private final boolean recycleSource;

    public CircleTransform(boolean recycleSource) {
        this.recycleSource = recycleSource;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 source, size is 200, x is 50 and y is 0, so the crop keeps the middle 200
        // columns.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // createBitmap can return the source itself when the crop covers all of it, so the square
        // is recycled only when it is a separate copy.
        if (squared != source) {
            squared.recycle();
        }
        if (recycleSource && source != result) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return "circle";
    }
}
