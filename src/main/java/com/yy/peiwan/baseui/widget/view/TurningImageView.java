/*
 * Image view that spins at constant speed using the turning_around animation resource, with a
 * linear interpolator replacing whatever interpolator the resource specifies. One Animation
 * instance is loaded at construction and reused by the start and show calls; the stop and hide
 * calls clear it.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.yy.peiwan.R;

/**
 *
 * 可匀速旋转的ImageView
 */
public class TurningImageView extends ImageView {

    private Animation rotateAnimation;

    public TurningImageView(Context context) {
        super(context);
        initAnimation();
    }

    public TurningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.turning_around);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
    }

    public void startTurning() {
        this.startAnimation(rotateAnimation);
    }

    public void stopTurning() {
        this.clearAnimation();
    }

    public void showAndTurn() {
        this.setVisibility(VISIBLE);
        this.startAnimation(rotateAnimation);
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE.
     */
    public void hideAndStop() {
        this.clearAnimation();
        this.setVisibility(INVISIBLE);
    }
}
