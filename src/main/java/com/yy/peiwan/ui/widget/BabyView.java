/*
 * Seat widget that shows an avatar, a number label, a name and two pulsing images behind the
 * avatar. It inflates layout_baby into itself and exposes the inner views as public fields, so
 * callers may style them directly. loadAvatar picks a placeholder from the seat type before
 * loading the image. startAnim and stopAnim switch the pulse on and off and keep the animating
 * flag in step, which callers can read to avoid restarting a running pulse. setAnimBg and
 * setAnimSize give both pulse images the same drawable and size.
 */
package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.peiwan.R;

public class BabyView extends RelativeLayout {

    public TextView nameView;
    public TextView numView;
    public CircleImageView avatarView;
    public ImageView animView1;
    public ImageView animView2;

    public Context context;

    /**
     * Set only by startAnim and stopAnim; nothing else in this class reads it.
     */
    public boolean animating = false;

    public BabyView(Context context) {
        this(context, null);
    }

    public BabyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BabyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added as a child, so the subviews exist by the time
        // the constructor returns and every setter below can be called straight away.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_baby, null);
        avatarView = (CircleImageView) rootView.findViewById(R.id.avatar_circle_iv);
        numView = (TextView) rootView.findViewById(R.id.num_tv);
        nameView = (TextView) rootView.findViewById(R.id.name_tv);
        animView1 = (ImageView) rootView.findViewById(R.id.baby_anim_iv1);
        animView2 = (ImageView) rootView.findViewById(R.id.baby_anim_iv2);
        addView(rootView);
    }

    /**
     * Shows defAvatarResId at once; a later loadAvatar call replaces it.
     */
    public void setAvatarStyle(int borderWidth, int borderColor, int defAvatarResId) {
        avatarView.setBorderWidth(borderWidth);
        avatarView.setBorderColor(borderColor);
        avatarView.setImageResource(defAvatarResId);
    }

    /**
     * The placeholder depends on the seat type: TYPE_BOSS (value 1) gets the boss waiting
     * drawable, and TYPE_PEIPEI and TYPE_PRESENT (value 2 falls to default) get the default icon.
     * seatType must not be null, because its value is read.
     */
    public void loadAvatar(String url, SeatType seatType) {
        int defAvatarResId;
        switch (seatType.value) {
            case 0:
                defAvatarResId = R.drawable.p_on_mail_default_icon;
                break;
            case 1:
                defAvatarResId = R.drawable.p_boss_wait_bg;
                break;
            default:
                defAvatarResId = R.drawable.p_on_mail_default_icon;
                break;
        }
        ImageLoader.getInstance().loadImage(url, avatarView, ImageOptions.defaultOptions(), defAvatarResId);
    }

    public void setNum(String num) {
        numView.setText(num);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Each image gets its own Animation instance. The second starts 500 ms after the first, so the
     * two pulses are staggered.
     */
    public void startAnim() {
        animating = true;
        animView1.setVisibility(VISIBLE);
        animView2.setVisibility(VISIBLE);
        // Both images are made visible before the animation starts, so a pulse is seen even after
        // stopAnim has hidden them.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.boss_scale);
        animView1.startAnimation(animation);
        animView2.postDelayed(new Runnable() {
            @Override
            public void run() {
                animView2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.boss_scale));
            }
        }, 500);
    }

    public void stopAnim() {
        animating = false;
        animView1.clearAnimation();
        animView2.clearAnimation();
        // INVISIBLE rather than GONE keeps the images' space in the layout, so the avatar does not
        // shift when the pulse stops.
        animView1.setVisibility(INVISIBLE);
        animView2.setVisibility(INVISIBLE);
    }

    public void setAnimBg(int resId) {
        animView1.setImageResource(resId);
        animView2.setImageResource(resId);
    }

    /**
     * Reads animView1's layout params and applies that same object to both images, so the two
     * pulses always share one size.
     */
    public void setAnimSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams1 = animView1.getLayoutParams();
        layoutParams1.width = width;
        layoutParams1.height = height;
        animView1.setLayoutParams(layoutParams1);
        animView2.setLayoutParams(layoutParams1);
    }

    public void hideNum() {
        numView.setVisibility(INVISIBLE);
    }

    /**
     * Shows the number as plain decimal text, for example index 3 shows "3".
     */
    public void showNum(int index) {
        numView.setVisibility(VISIBLE);
        numView.setText(String.valueOf(index));
    }

    public enum SeatType {
        TYPE_PEIPEI(0),
        TYPE_BOSS(1),
        TYPE_PRESENT(2);

        int value;

        SeatType(int value) {
            this.value = value;
        }
    }
}
