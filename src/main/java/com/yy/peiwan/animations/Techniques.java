package com.yy.peiwan.animations;

import android.view.View;

import com.yy.peiwan.animations.attention.PulseAnimator;
import com.yy.peiwan.animations.attention.ShakeAnimator;
import com.yy.peiwan.animations.attention.SwingAnimator;

/**
 * The animations by name; each call of getAnimator makes a fresh one.
 */
public enum Techniques {
    Pulse(PulseAnimator.class),
    Shake(ShakeAnimator.class),
    Swing(SwingAnimator.class);

    private final Class<? extends BaseAnimator> animatorClass;

    Techniques(Class<? extends BaseAnimator> animatorClass) {
        this.animatorClass = animatorClass;
    }

    public BaseAnimator getAnimator() {
        try {
            return animatorClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + animatorClass.getName(), e);
        }
    }

    /**
     * The same animation for YoYo, whose builder plays a BaseViewAnimator: the fresh animator
     * builds its tweens and the returned one plays them together.
     */
    public BaseViewAnimator getViewAnimator() {
        final BaseAnimator animator = getAnimator();
        return new BaseViewAnimator() {
            @Override
            protected void animate(View target) {
                animator.animateView(target);
                getAnimatorSet().playTogether(animator.getAnimatorSet().getChildAnimations());
            }
        };
    }
}
