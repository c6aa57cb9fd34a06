/*
 * Covers its content with an animated backdrop and consumes clicks so views beneath it cannot be
 * tapped. On the first draw after measuring, layoutStars adds eight star ImageViews at positions
 * derived from the measured size, each replaying a scale-and-fade twinkle after a random delay,
 * plus a pulsing flame and a rocking image, both centred. These endless animators are kept in
 * loopingAnimators, where each restart replaces the finished entry with its successor; the list is
 * paused on detach and resumed on attach. startFlash separately plays a one-shot burst on three
 * inflated child views and calls the finished callback when its running count falls back to zero.
 */
package com.yy.peiwan.baseui.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 包含背景带动画星星的布局
 *
 */
public class StarViewContainer extends RelativeLayout {

    /**
     * 8个星星ImageView
     */
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    ImageView star6;
    ImageView star7;
    ImageView star8;
    /**
     * Centred image rocked by spin.
     */
    ImageView centerStar;
    /**
     * Centred flame pulsed by playTwinkle.
     */
    ImageView fireOut;
    /**
     * 是否完成初始化
     */
    boolean initialized = false;
    /**
     * 执行中得动画数量
     */
    int runningAnimations = 0;
    /**
     * Used to create the child ImageViews, to read the display density in dpToPx and to obtain the
     * flash controller.
     */
    Context context;
    /**
     * 闪光动画
     */
    ImageView flashView;
    ImageView flashLightInView;
    ImageView flashLightOutView;
    /**
     * Obtained in initViews and released in onDetachedFromWindow; startFlash forwards its delay to
     * it.
     */
    StarFlashController flashController;
    /**
     * 闪光饿动画结束回调
     */
    AnimationFinishedCallback finishedCallback;
    /**
     * The endless star, flame and lollipop animations now running: paused while the view is off
     * the window, resumed when it is attached again.
     */
    final List<Animator> loopingAnimators = new ArrayList<>();


    //view的宽高
    int viewHeight;
    int viewWidth;


    /**
     * 构造函数
     * @param context
     */
    public StarViewContainer(final Context context) {
        super(context);
        this.context = context;
        initViews();
        setupClickListener();
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public StarViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setupClickListener();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Without a background a view group skips onDraw, where layoutStars adds the stars.
        setWillNotDraw(false);
        // The stars are only created here; layoutStars gives them drawables, sizes and positions
        // once the view has been measured.
        star1 = new ImageView(context);
        star2 = new ImageView(context);
        star3 = new ImageView(context);
        star4 = new ImageView(context);
        star5 = new ImageView(context);
        star6 = new ImageView(context);
        star7 = new ImageView(context);
        star8 = new ImageView(context);
        fireOut = new ImageView(context);
        centerStar = new ImageView(context);
        flashController = StarFlashController.getInstance(context);
    }

    /**
     * 拦截此view上的所有点击事件
     */
    private void setupClickListener() {
        //拦截所有的点击事件，不让盖住的元素可点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                //do nothing
            }
        });
    }

    /**
     * 初始化星星得位置
     */
    public void layoutStars() {

        //没测量过
        if (viewHeight == 0 && viewWidth == 0) {
            // Fallback when onMeasure has not stored a size yet; both values zero is taken to mean
            // unmeasured.
            viewHeight = getMeasuredHeight();
            viewWidth = getMeasuredWidth();
        }

        // Stars are placed only once: later passes update viewWidth and viewHeight in onMeasure,
        // but initialized stays true, so the stars never move.
        if (!initialized) {
            StarPosition position1 = new StarPosition();
            position1.setSize(dpToPx(15));
            // Positions are pixels from the container's top-left, some measured back from the
            // right or bottom edge. Example at density 2 in a 720 px wide view: size dpToPx(15) =
            // 30 and x = 720 - dpToPx(35) = 720 - 70 = 650.
            position1.setX(viewWidth - dpToPx(35));
            position1.setY(dpToPx(45));
            star1.setBackgroundResource(R.drawable.star_2);
            placeStar(position1, star1);

            StarPosition position2 = new StarPosition();
            position2.setSize(dpToPx(35));
            position2.setX(dpToPx(30));
            position2.setY(dpToPx(30));
            star2.setBackgroundResource(R.drawable.star_2);
            placeStar(position2, star2);

            StarPosition position3 = new StarPosition();
            position3.setSize(dpToPx(25));
            position3.setX(viewWidth - dpToPx(10));
            position3.setY(viewHeight / 2);
            star3.setBackgroundResource(R.drawable.star_2);
            placeStar(position3, star3);

            StarPosition position4 = new StarPosition();
            position4.setSize(dpToPx(25));
            position4.setX(viewWidth / 2);
            position4.setY(dpToPx(10));
            star4.setBackgroundResource(R.drawable.star_2);
            placeStar(position4, star4);

            StarPosition position5 = new StarPosition();
            position5.setSize(dpToPx(45));
            position5.setX(viewWidth - dpToPx(20));
            position5.setY(dpToPx(25));
            star5.setBackgroundResource(R.drawable.star_1);
            placeStar(position5, star5);

            StarPosition position6 = new StarPosition();
            position6.setSize(dpToPx(35));
            position6.setX(dpToPx(10));
            position6.setY(viewHeight - dpToPx(100));
            star6.setBackgroundResource(R.drawable.star_1);
            placeStar(position6, star6);

            StarPosition position7 = new StarPosition();
            position7.setSize(dpToPx(10));
            position7.setX(0);
            position7.setY(viewHeight - dpToPx(60));
            star7.setBackgroundResource(R.drawable.star_2);
            placeStar(position7, star7);

            StarPosition position8 = new StarPosition();
            position8.setSize(dpToPx(15));
            position8.setX(dpToPx(20));
            position8.setY(dpToPx(70));
            star8.setBackgroundResource(R.drawable.star_2);
            placeStar(position8, star8);

            fireOut.setBackgroundResource(R.drawable.fire_out);
            // Centred in the container with wrap-content size.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            fireOut.setLayoutParams(lp);
            addView(fireOut);
            // The pulse starts at once and restarts itself at the end of every pass.
            playTwinkle(fireOut);

            centerStar.setBackgroundResource(R.drawable.bangbangtang);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerStar.setLayoutParams(lp1);
            addView(centerStar);
            spin(this.centerStar);
            // Set only after all children and animations are in place, so every later draw skips
            // this block.
            initialized = true;
        }

    }

    /**
     * 设置背景火焰动画
     * @param target 要设置动画得对象
     */
    private void playTwinkle(final View target) {
        // One 3000 ms pass grows the view from nothing to 1.3x while alpha rises to 1 and falls
        // back to 0.
        AnimatorSet anim = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1.3f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1.3f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 0f);
        anim.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);

        anim.setDuration(3000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        // Tracked so that detaching can pause it.
        loopingAnimators.add(anim);
        // Listening on scaleXAnim alone is enough because all three children share the set's
        // duration and end together.
        scaleXAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                //动画结束重新开始
                loopingAnimators.remove(anim);
                // Restarting from the end listener repeats the pulse indefinitely, with only the
                // live set left in loopingAnimators.
                playTwinkle(target);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
    }

    /**
     * 设置中间bangbangtang旋转动画
     * @param target 要设置动画得对象
     */
    private void spin(final View target) {
        // Rocks 15 degrees and back every 2000 ms; an infinitely repeating animator never reaches
        // its end, so this one is never removed from loopingAnimators.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, "rotation", 0f, 15f, 0f);
        alphaAnim.setDuration(2000);
        alphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnim.start();
        loopingAnimators.add(alphaAnim);
    }

    /**
     * 测量View
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored on every measure pass, but only layoutStars' first run uses them.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stars are added from the draw pass because their positions need the measured size;
        // once initialized is true this call does nothing.
        layoutStars();
    }

    /**
     * 星星初始化位置
     * @param postion 位置
     * @param star    相应得view
     */
    private void placeStar(final StarPosition postion, final ImageView star) {
        // Each call detaches the star, hides it until its next twinkle starts and re-adds it with
        // fresh layout params, so the same method does the first placement and every repeat.
        star.clearAnimation();
        removeView(star);
        star.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(postion.getSize(), postion.getSize());
        // setX and setY move the view by translation from its layout position, which is the
        // top-left inside the padding because no rules are set.
        star.setX(postion.getX());
        star.setY(postion.getY());
        star.setLayoutParams(lp);

        AnimatorSet anim = new AnimatorSet();
        // Scale rises to 1.3x and back to 0 while alpha fades in and out, over 1000 ms after the
        // random delay.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(star, "scaleX", 0f, 1.3f, 0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(star, "scaleY", 0f, 1.3f, 0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(star, "alpha", 0f, 1f, 0f);

        anim.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
        // A new random delay on every pass keeps the stars from twinkling in step.
        int delay = randomBetween(0, 1000);

        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartDelay(delay);
        anim.start();
        loopingAnimators.add(anim);
        // The star, hidden above, becomes visible only when this child animation starts.
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                star.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                loopingAnimators.remove(anim);
                // Repeats through placeStar, which removes and re-adds the view and draws a new
                // delay; the finished set has just been dropped from loopingAnimators.
                placeStar(postion, star);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        addView(star);
    }

    private int randomBetween(final int minDelay, final int maxDelay) {
        Random r = new Random();
        // nextInt(maxDelay) yields 0 to maxDelay - 1, and the modulo by maxDelay - minDelay + 1
        // leaves it unchanged when minDelay is 0, so randomBetween(0, 1000) returns 0 to 999;
        // maxDelay must be positive or nextInt throws.
        return r.nextInt(maxDelay) % (maxDelay - minDelay + 1) + minDelay;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up among the inflated children; startFlash uses all three, so the inflating
        // layout must contain these ids.
        flashView = (ImageView) findViewById(R.id.flash);
        flashLightInView = (ImageView) findViewById(R.id.flash_light_in);
        flashLightOutView = (ImageView) findViewById(R.id.flash_light_out);
    }

    /**
     * 开始闪电动画
     * @param delay
     */
    public void startFlash(int delay) {
        // The three views animate at once; the delay argument goes only to the controller.
        playFlash(flashView);
        playFlash(flashLightInView);
        playFlash(flashLightOutView);
        flashController.showFlash(dpToPx(30), dpToPx(30), this, delay);
    }

    /**
     * 设置闪电得动画
     * @param target 闪电对象
     */
    private void playFlash(final View target) {
        // Plays once, growing from 1x to 2x while fading from opaque to transparent over 3000 ms;
        // these sets are not added to loopingAnimators, so detaching does not pause them.
        target.clearAnimation();
        AnimatorSet anim = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 1f, 2f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 1f, 2f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        anim.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
        anim.setDuration(3000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Counts each flash running, so the callback waits for the last one.
                runningAnimations++;
                target.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                runningAnimations--;
                // Three flashes started together with equal durations raise the count to 3 and
                // bring it back to 0, so the callback fires after the last one ends.
                if (runningAnimations <= 0) {
                    if (null != finishedCallback) {
                        finishedCallback.onFinished();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
    }

    /**
     * 设置闪电得动画结束监听
     * @param callback
     */
    public void setAnimationFinishedCallback(AnimationFinishedCallback callback) {
        // Replaces any previous callback; null turns notification off, as the end handler checks
        // for it.
        finishedCallback = callback;
    }

    /**
     * 动画播放结束回调
     */
    public interface AnimationFinishedCallback {
        void onFinished();
    }

    /**
     * dp转px
     * @param dp
     * @return
     */
    public int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23 px.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animators paused on detach; on a first attach the list may still be empty,
        // since the stars are added on the first draw.
        for (Animator animator : loopingAnimators) {
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the controller obtained in initViews, and pauses the endless animations so they
        // no longer run and hold the view; onAttachedToWindow resumes them.
        StarFlashController.release();
        for (Animator animator : loopingAnimators) {
            animator.pause();
        }
    }


}
