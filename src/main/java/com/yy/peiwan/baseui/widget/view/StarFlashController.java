package com.yy.peiwan.baseui.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Star flashes over the reward views: a star grows and fades at a given point of a container. One
 * shared instance serves the reward stage; release drops it when the views go away.
 */
public class StarFlashController {
    private static final long FLASH_DURATION = 600L;
    private static final long FLASH_INTERVAL = 300L;
    private static StarFlashController instance;

    private final Context context;
    private final List<AnimatorSet> running = new ArrayList<>();

    private StarFlashController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StarFlashController getInstance(Context context) {
        if (instance == null) {
            instance = new StarFlashController(context);
        }
        return instance;
    }

    /** A controller of its own, not the shared one. */
    public static StarFlashController create(Context context) {
        return new StarFlashController(context);
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    /**
     * One flash at (x, y) of the container, after delay ms.
     */
    public void showFlash(int x, int y, final ViewGroup container, long delay) {
        if (container == null) {
            return;
        }
        final ImageView star = new ImageView(context);
        star.setBackgroundResource(R.drawable.star_1);
        star.setX(x);
        star.setY(y);
        star.setAlpha(0f);
        container.addView(star, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(star, "scaleX", 0f, 1.2f, 0f),
                ObjectAnimator.ofFloat(star, "scaleY", 0f, 1.2f, 0f),
                ObjectAnimator.ofFloat(star, "alpha", 0f, 1f, 0f));
        set.setDuration(FLASH_DURATION);
        set.setStartDelay(delay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(star);
                running.remove(set);
            }
        });
        running.add(set);
        set.start();
    }

    /**
     * count flashes at (x, y), one every FLASH_INTERVAL ms; fewer than one gives a single flash.
     */
    public void start(int x, int y, ViewGroup container, Integer count) {
        int times = count == null || count < 1 ? 1 : count;
        for (int i = 0; i < times; i++) {
            showFlash(x, y, container, i * FLASH_INTERVAL);
        }
    }

    /** Ends every flash still running; each removes its star. */
    public void stop() {
        for (AnimatorSet set : new ArrayList<>(running)) {
            set.end();
        }
        running.clear();
    }
}
