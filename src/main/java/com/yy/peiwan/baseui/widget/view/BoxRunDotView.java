/*
 * Draws three dots across the view's vertical middle at the left edge, the center and the right
 * edge, and lights one at a time to show activity. The animator runnable invalidates the view,
 * advances the frame through 0, 1 and 2, and re-posts itself every 250 ms while the view is
 * VISIBLE. Visibility changes, setVisibility and attaching each remove any pending runnable before
 * posting a new one, so only one loop runs; detaching removes it.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yy.common.util.ScreenUtil;
import com.yy.peiwan.R;

public class BoxRunDotView extends View {
    private int activeColor;
    private int inactiveColor;
    /**
     * Index of the lit dot, always 0, 1 or 2.
     */
    private int frame;
    private Paint paint;
    private float dotRadius;
    private Runnable animator;

    public BoxRunDotView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BoxRunDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxRunDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.frame = 0;
        this.animator = new Runnable() {
            public void run() {
                BoxRunDotView.this.invalidate();
                ++BoxRunDotView.this.frame;
                // Wraps after the third dot, for example 2 becomes 3, then 0.
                if (BoxRunDotView.this.frame >= 3) {
                    BoxRunDotView.this.frame = 0;
                }

                // The loop stops on its own once the view is not VISIBLE; the visibility hooks
                // start it again.
                if (BoxRunDotView.this.getVisibility() == View.VISIBLE) {
                    BoxRunDotView.this.postDelayed(BoxRunDotView.this.animator, 250L);
                }

            }
        };
        this.init(context);
    }

    private void init(Context context) {
        this.dotRadius = ScreenUtil.getInstance().dpToPx(3);
        this.activeColor = context.getResources().getColor(R.color.color_ffdd00);
        this.inactiveColor = Color.parseColor("#4dffffff");
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which gives smooth circle edges.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = this.getHeight() / 2;
        // Insetting the outer dots by their radius keeps them wholly inside the view.
        int leftX = (int) this.dotRadius;
        this.paint.setColor(this.frame == 0 ? this.activeColor : this.inactiveColor);
        canvas.drawCircle((float) leftX, (float) centerY, this.dotRadius, this.paint);
        this.paint.setColor(this.frame == 1 ? this.activeColor : this.inactiveColor);
        canvas.drawCircle((float) (this.getWidth() / 2), (float) centerY, this.dotRadius, this.paint);
        this.paint.setColor(this.frame == 2 ? this.activeColor : this.inactiveColor);
        canvas.drawCircle((float) ((int) ((float) this.getWidth() - this.dotRadius)), (float) centerY, this.dotRadius, this.paint);
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        this.removeCallbacks(this.animator);
        if (visibility == View.VISIBLE) {
            this.post(this.animator);
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    public void setVisibility(int visibility) {
        this.removeCallbacks(this.animator);
        if (visibility == View.VISIBLE) {
            this.post(this.animator);
        }

        super.setVisibility(visibility);
    }

    protected void onDetachedFromWindow() {
        this.removeCallbacks(this.animator);
        super.onDetachedFromWindow();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.removeCallbacks(this.animator);
        this.post(this.animator);
    }
}
