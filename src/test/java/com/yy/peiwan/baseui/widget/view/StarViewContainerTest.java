/*
 * Builds StarViewContainer in a plain Robolectric activity and checks where and when it places the
 * views held in its fireOut and centerStar fields, and that centerStar's rotation stops while the
 * container is off the window. Layout is driven by hand through layOut, which forces a 1000-pixel
 * square, so the expected centre is 500. The animation test pauses the choreographer and advances
 * the looper clock, so frames run in step with idleFor.
 */
package com.yy.peiwan.baseui.widget.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reward's star container: its first layout adds the flame and the lollipop, both centred;
 * shown without a background of its own, its first draw adds them; taken off the window, its
 * endless animations hold still until it is put back.
 */
@RunWith(RobolectricTestRunner.class)
public class StarViewContainerTest {

    @Test
    public void firstLayoutCentresTheFlameAndTheLollipop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarViewContainer stars = new StarViewContainer(activity);
        // The first pass gives the container its 1000 by 1000 size, layoutStars then works with
        // that size, and the second pass measures and places the views it added.
        layOut(stars);
        stars.layoutStars();
        layOut(stars);
        // Midpoint of the child's edges with integer division: a child spanning 450 to 550 gives
        // 500, half the container's width.
        assertEquals(500, (stars.fireOut.getLeft() + stars.fireOut.getRight()) / 2);
        assertEquals(500, (stars.centerStar.getLeft() + stars.centerStar.getRight()) / 2);
    }

    @Test
    public void firstDrawWithoutBackgroundAddsTheFlameAndTheLollipop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarViewContainer stars = new StarViewContainer(activity);
        activity.setContentView(stars);
        View window = activity.getWindow().getDecorView();
        // The decor view gets the same forced size, so the container inside it is sized before the
        // draw.
        layOut(window);
        // Drawing the whole window into a 1000-pixel bitmap reaches the container's draw with no
        // real screen.
        window.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        assertSame(stars, stars.fireOut.getParent());
        assertSame(stars, stars.centerStar.getParent());
    }

    @Test
    public void detachedContainerHoldsItsLollipopStillUntilItIsAttachedAgain() {
        // With the choreographer paused, frame callbacks fire only as the looper clock moves, so
        // each idleFor below advances the animations by exactly that time.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarViewContainer stars = new StarViewContainer(activity);
        activity.setContentView(stars);
        stars.layoutStars();
        // Lets the animations run 300 ms while attached, before the container is pulled off the
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((ViewGroup) stars.getParent()).removeView(stars);
        float rotation = stars.centerStar.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A delta of 0 demands the very same angle after another 300 ms off the window.
        assertEquals(rotation, stars.centerStar.getRotation(), 0f);
        // Setting it as content again re-attaches it, after which the rotation must move on.
        activity.setContentView(stars);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals(rotation, stars.centerStar.getRotation(), 0f);
    }

    /**
     * Measures with EXACTLY 1000 on both axes and lays the view out at the origin, so these tests
     * need no real screen pass.
     */
    private static void layOut(View view) {
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 1000, 1000);
    }
}
