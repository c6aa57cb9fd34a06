/*
 * Draws an extra stateful drawable on top of the normal image and sizes it to the whole view.
 * Every constructor loads the overlay. draw paints it after the image, onSizeChanged gives it the
 * view's size, drawableStateChanged keeps its state in step with the view's drawable state, and
 * setVisibility passes visibility changes on to it.
 */
package com.yy.peiwan.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.peiwan.R;

public class StateRecycleImageView extends ImageView {
    private Drawable stateDrawable;

    public StateRecycleImageView(Context context) {
        super(context);
        initDrawable();
    }

    public StateRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public StateRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    private void initDrawable() {
        stateDrawable = getContext().getResources().getDrawable(R.drawable.entry_icon_selector);
        // Setting this view as the callback lets the drawable ask the view to redraw. Its state is
        // seeded from the view's current drawable state straight away.
        stateDrawable.setCallback(this);
        if (stateDrawable.isStateful()) {
            stateDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so the overlay sits above the image and background.
        stateDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are only set here, so the overlay fills the view once it has been given a size.
        stateDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The null check covers calls that arrive before initDrawable has assigned the field.
        // invalidate then redraws the overlay in its new state.
        if (stateDrawable != null && stateDrawable.isStateful()) {
            stateDrawable.setState(this.getDrawableState());
        }
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (stateDrawable != null) {
            stateDrawable.setVisible(visibility == VISIBLE, false);
        }
    }
}
