/*
 * Draws three small dots in a row and highlights one at a time, cycling left, middle, right every
 * 250 ms while the view is visible. A single Runnable redraws, advances currentIndex and re-posts
 * itself. The visibility and attach callbacks each cancel any pending copy before posting a new
 * one, so only one chain runs at a time, and detaching cancels it.
 */
package com.yy.peiwan.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yy.peiwan.R;

public class BoxRunDotView extends View {

    private float dotRadius;
    /**
     * Index of the highlighted dot, always 0, 1 or 2, because the animator wraps 3 back to 0.
     */
    private int currentIndex = 0;
    private int activeColor;
    private int inactiveColor;
    private Paint paint;

    public BoxRunDotView(Context context) {
        this(context, null);
    }

    public BoxRunDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxRunDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A radius of 3 dp converted to pixels; at density 2 this is 6 px.
        dotRadius = DimensionUtils.dpToPx(context, 3.0f);
        activeColor = context.getResources().getColor(R.color.box_primary_color);
        inactiveColor = Color.parseColor("#4dffffff");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        // The left and right dots sit one radius in from each edge so they are not clipped. On a
        // 60 px wide view with a 6 px radius the centres are 6, 30 and 54. The int casts truncate,
        // so a 4.5 px radius puts the left centre at 4.
        int x = (int) dotRadius;
        paint.setColor(currentIndex == 0 ? activeColor : inactiveColor);
        canvas.drawCircle(x, centerY, dotRadius, paint);
        paint.setColor(currentIndex == 1 ? activeColor : inactiveColor);
        canvas.drawCircle(getWidth() / 2, centerY, dotRadius, paint);
        paint.setColor(currentIndex == 2 ? activeColor : inactiveColor);
        x = (int) (getWidth() - dotRadius);
        canvas.drawCircle(x, centerY, dotRadius, paint);
    }

    private Runnable dotAnimator = new Runnable() {
        @Override
        public void run() {
            // The redraw only happens later on the UI thread, after the increment below, so the
            // next frame already shows the advanced index.
            invalidate();
            currentIndex++;
            if (currentIndex >= 3) {
                currentIndex = 0;
            }
            // Stops the chain once the view is hidden; it restarts only through a visibility
            // change or reattachment.
            if (getVisibility() == VISIBLE) {
                postDelayed(dotAnimator, 250);
            }
        }
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Cancelling first keeps a second chain from starting, which would advance the dots twice
        // as often.
        removeCallbacks(dotAnimator);
        if (visibility == VISIBLE) {
            post(dotAnimator);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        removeCallbacks(dotAnimator);
        if (visibility == VISIBLE) {
            post(dotAnimator);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(dotAnimator);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(dotAnimator);
        // Posts unconditionally; if the view is not visible, the first run redraws once and does
        // not reschedule.
        post(dotAnimator);
    }
}
