/*
 * Draws a volume meter by revealing only the bottom part of the audio_volume bitmap. onLayout
 * resets the clip rectangle to an empty strip at the bottom edge. setVolume moves the strip's top
 * edge up in proportion to the level and invalidates the view. onDraw then draws only that region.
 */
package com.yy.peiwan.ui.widget.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.yy.peiwan.R;

public class AudioVolumeView extends View {

    private Bitmap volumeBitmap;
    private Paint paint;
    private int viewHeight, viewWidth;
    private Rect clipRect;

    public AudioVolumeView(Context context) {
        super(context);
        initPaint();
    }

    public AudioVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        //paint used to draw bitmap,turn on the bitmap filtering and dithering flag
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        volumeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_volume);
    }

    /**
     * 设置音量
     */
    public void setVolume(float percent) {
        // Clamps the level into 0..1, so, for example, 1.3 draws as full and -0.2 draws as empty.
        if (percent > 1.f) {
            percent = 1.f;
        } else if (percent < 0.f) {
            percent = 0.f;
        }
        // For example, percent 0.25 with a height of 80 gives top = 0.75 * 80 = 60, so the bottom
        // 20 pixels are drawn.
        float percentInverse = 1.f - percent;
        clipRect.top = (int) (percentInverse * viewHeight);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // top equals bottom, so nothing is drawn until the first setVolume call.
        clipRect = new Rect(0, viewHeight, viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same rectangle is the source and the destination, so the revealed bitmap region sits
        // at the same coordinates in the view.
        canvas.drawBitmap(volumeBitmap, clipRect, clipRect, paint);
    }
}
