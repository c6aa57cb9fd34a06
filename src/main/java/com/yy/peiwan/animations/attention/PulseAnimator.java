/*
 * Grows the view to 110% on both axes and back, both at once, around the composer's pivot; a 100
 * px wide view peaks at 110 px wide.
 */
package com.yy.peiwan.animations.attention;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.yy.peiwan.animations.BaseAnimator;

public class PulseAnimator extends BaseAnimator {
    @Override
    public void animateView(View target) {
        AnimatorSet animatorSet = getAnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1,1.1f,1),
                ObjectAnimator.ofFloat(target, "scaleX", 1,1.1f,1)
        );
    }
}
