/*
 * A TextView that centres its left compound drawable and its text together as one block, by
 * shifting the canvas before the normal drawing.
 */
package com.yy.mobile.ui.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 居中的 TextView，居中依据是左侧图标加文字内容的实际宽度，而不是 TextView 的宽度。
 */
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 is the left drawable; drawables on the other sides are not counted in the
            // block width.
            Drawable drawable = drawables[0];
            if (drawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth + drawable.getIntrinsicWidth() + drawablePadding;
                // For a width of 200, text 80, icon 24 and padding 8, the body is 112, so the
                // canvas moves (200 - 112) / 2 = 44 px right; a body wider than the view moves it
                // left.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
