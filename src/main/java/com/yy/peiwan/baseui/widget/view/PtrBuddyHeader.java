/*
 * Plays a looping frame-by-frame loading animation inside a pull-to-refresh header, driven by the
 * PtrUIHandler callbacks that the refresh frame sends. The first prepare or begin callback builds
 * the animation and stores it in frameAnimation, and the start, stop, pause and resume helpers all
 * share that field. Until that first callback, every stop, pause or resume does nothing because
 * the field is still null. While a finger is on the screen the animation is held. After release it
 * restarts only if the frame reports the prepare or loading status.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.peiwan.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新Header，播放逐帧加载动画
 */
public class PtrBuddyHeader extends RelativeLayout implements PtrUIHandler {
    ImageView buddyImage;
    AnimationDrawable frameAnimation;

    public PtrBuddyHeader(Context context) {
        this(context, null, 0);
    }

    public PtrBuddyHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrBuddyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pei_buddy_header_layout, this);
        buddyImage = (ImageView) findViewById(R.id.iv_buddy);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stopAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        startLoading();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        startLoading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        stopAnimation();
    }

    /**
     * Each position change under touch stops the frames. Without touch, any status other than
     * prepare or loading leaves the animation as it is.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (isUnderTouch) {
            pauseAnimation();
        } else if (status == PtrFrameLayout.PTR_STATUS_PREPARE || status == PtrFrameLayout.PTR_STATUS_LOADING) {
            resumeAnimation();
        }
    }

    /**
     * Both prepare and begin call this, so start runs twice in one refresh; the frames are built
     * only on the first call.
     */
    private void startLoading() {
        loadFrames();
        frameAnimation.start();
    }

    // 从 loading_0 ~ loading_13 图片资源构建逐帧动画
    private void loadFrames() {
        // The frames are built once per view instance. Later refreshes reuse the same drawable, so
        // the loop below runs at most once.
        if (frameAnimation == null) {
            final int FRAME_DURATION = 150;
            frameAnimation = new AnimationDrawable();
            // Fourteen frames at 150 ms each make a 2100 ms cycle. The cycle repeats because
            // one-shot is switched off below.
            for (int i = 0; i < 14; i++) {
                // The drawables are looked up by name at run time. If a name is missing, the
                // lookup returns id 0, and getDrawable cannot resolve that id.
                int resId = getResources().getIdentifier("loading_" + i, "drawable", getContext().getPackageName());
                Drawable frame = ContextCompat.getDrawable(getContext(), resId);
                frameAnimation.addFrame(frame, FRAME_DURATION);
            }
            buddyImage.setImageDrawable(frameAnimation);
            frameAnimation.setOneShot(false);
        }
    }

    private void stopAnimation() {
        if (frameAnimation != null)
            frameAnimation.stop();
    }

    /**
     * Stopping the frames is the only way to hold the animation. resumeAnimation then starts it
     * again from the beginning of the cycle.
     */
    private void pauseAnimation() {
        if (frameAnimation != null)
            frameAnimation.stop();
    }

    private void resumeAnimation() {
        if (frameAnimation != null)
            frameAnimation.start();
    }
}
