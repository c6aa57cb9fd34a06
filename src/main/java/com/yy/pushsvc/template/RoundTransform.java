/*
 * Picasso transformation that redraws a bitmap with rounded corners, taking the radius in dp and
 * scaling it by the system display density. roundCrop paints the source through a clamped
 * BitmapShader into a new ARGB_8888 bitmap of the same size, then recycles the source.
 */
package com.yy.pushsvc.template;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

class RoundTransform implements Transformation {

    private float radius = 0f; // 图片圆角的弧度
    private int width;
    private int height;

    public RoundTransform(int radius) {
        // A negative radius becomes 0; for example, 8 dp at density 2.0 gives 16 px.
        radius =radius <0?0:radius;
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    /**
     * 圆角处理
     */
    private Bitmap roundCrop(Bitmap source) {
        if (source == null)
            return null;
        if(width == 0){
            width = source.getWidth();
        }
        if(height == 0){
            height = source.getHeight();
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF,radius,radius,paint);
        // Picasso's Transformation contract requires recycling the source when a new bitmap is
        // returned.
        source.recycle();
        return output;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return roundCrop(source);
    }

    @Override
    public String key() {
        // The key includes the rounded pixel radius, so Picasso caches results for different radii
        // separately.
        return getClass().getName() + Math.round(radius);
    }

}
