/*
 * Draws a bottom-aligned slice of one fixed bitmap, whose height follows a volume level, as a fill
 * meter. setVolume clamps the level to 0..1, turns it into the top edge of a clip rectangle
 * measured down from the top of the view, and invalidates. onLayout resets that rectangle to the
 * view's size with zero height, so nothing is drawn until a volume arrives after layout.
 */
package com.yy.peiwan.baseui.widget.chat;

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

    private int width;
    private int height;

    private Bitmap bitmap;
    private Rect clipRect = new Rect();

    private Paint paint;

    public AudioVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AudioVolumeView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public AudioVolumeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_volume);
    }

    public void setVolume(float volume) {
        if (volume > 1) {
            volume = 1;
        } else if (volume < 0) {
            volume = 0;
        }
        volume = 1 - volume;
        // Measured from the top, so louder means a smaller top and a taller visible strip: with a
        // height of 100 and a volume of 0.3, the top is 70 and rows 70 to 100 are drawn.
        clipRect.top = (int) (volume * height);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        // The top equals the bottom here, so the meter starts empty after every layout pass.
        clipRect = new Rect(0, height, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Source and destination are the same rectangle, so bitmap pixels are drawn at the same
        // view coordinates, unscaled within the clip.
        canvas.drawBitmap(bitmap, clipRect, clipRect, paint);
    }
}
