/*
 * Shakes the view sideways with swings that shrink from 25% to 5% of its width, tilting a few
 * degrees in step.
 */
package com.yy.peiwan.animations.attention;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.yy.peiwan.animations.BaseAnimator;

public class ShakeAnimator extends BaseAnimator {
    @Override
    public void animateView(View target) {
        // 位移幅度按View宽度的百分比计算
        float density = (float) (target.getWidth() / 100.0);
        AnimatorSet animatorSet = getAnimatorSet();
        animatorSet.playTogether(
               ObjectAnimator.ofFloat(target, "translationX", 0*density, -25*density, 20*density, -15*density, 10*density, -5*density, 0*density, 0),
                ObjectAnimator.ofFloat(target,"rotation",0,-5,3,-3,2,-1,0)
        );
    }
}
