/*
 * Rocks the view about its pivot by 10, 6 and then 3 degrees each way, ending upright.
 */
package com.yy.peiwan.animations.attention;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.yy.peiwan.animations.BaseAnimator;

public class SwingAnimator extends BaseAnimator{
    @Override
    public void animateView(View target) {
        AnimatorSet animatorSet = getAnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target,"rotation",0,10f,-10f,6f,-6f,3f,-3f,0)
        );
    }
}
