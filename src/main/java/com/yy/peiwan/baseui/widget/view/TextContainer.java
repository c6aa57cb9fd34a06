/*
 * Overlays three decorative images and a single-line text in a RelativeLayout and animates them
 * with property animators. Building the children also starts a one-time 8-second slide in which
 * the top and bottom images move 300 px in opposite directions and back. animateIn grows the whole
 * container from zero scale, but only while the show flag is false; that flag changes only through
 * setShow, and animateIn does not set it.
 */
package com.yy.peiwan.baseui.widget.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.peiwan.R;

public class TextContainer extends RelativeLayout {
    ImageView bottomImage;
    ImageView midImage;
    ImageView topImage;
    TextView textView;

    Context context;

    /**
     * Gates animateIn; only setShow changes it.
     */
    boolean show = false;

    public TextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TextContainer(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        bottomImage = new ImageView(context);
        midImage = new ImageView(context);
        topImage = new ImageView(context);
        textView = new TextView(context);

        // The top image is pinned to the parent's top edge and centered horizontally; the bottom
        // image mirrors it at the bottom edge.
        LayoutParams topLP =
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        topLP.addRule(ALIGN_PARENT_TOP);
        topLP.addRule(CENTER_HORIZONTAL);
        topImage.setLayoutParams(topLP);
        topImage.setBackgroundResource(R.drawable.text_top);

        LayoutParams centerLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        centerLP.addRule(CENTER_IN_PARENT);
        centerLP.addRule(END_OF);
        midImage.setLayoutParams(centerLP);
        midImage.setBackgroundResource(R.drawable.text_mid);

        LayoutParams bottomLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bottomLP.addRule(ALIGN_PARENT_BOTTOM);
        bottomLP.addRule(CENTER_HORIZONTAL);
        bottomImage.setLayoutParams(bottomLP);
        bottomImage.setBackgroundResource(R.drawable.text_bottom);

        LayoutParams textLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLP.addRule(CENTER_IN_PARENT);
        textLP.addRule(END_OF);
        textView.setLayoutParams(textLP);
        textView.setSingleLine(true);
        
        // Children are added bottom, mid, top, then text, so later ones draw over earlier ones and
        // the text ends up on top.
        addView(bottomImage);
        addView(midImage);
        addView(topImage);
        addView(textView);

        startSlideAnimation();
    }

    public void animateIn() {
        if (!show) {
            AnimatorSet animSet = new AnimatorSet();
            // Scales X and Y together from 0 to 1 over one second with deceleration.
            ObjectAnimator showX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
            ObjectAnimator showY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);

            animSet.play(showX).with(showY);
            animSet.setDuration(1000);
            animSet.setInterpolator(new DecelerateInterpolator());
            animSet.start();
        }
    }


    private void startSlideAnimation() {
        topImage.clearAnimation();
        bottomImage.clearAnimation();

        AnimatorSet slideAnimSet = new AnimatorSet();
        // Each animator runs 0 → ±300 px → 0 in translationX, so both images end where they
        // started; no repeat is set, so it plays once.
        ObjectAnimator toRightAnim = ObjectAnimator.ofFloat(topImage, "translationX", 0, 300, 0);
        ObjectAnimator toLeftAnim = ObjectAnimator.ofFloat(bottomImage, "translationX", 0, -300, 0);
        slideAnimSet.setDuration(8000);
        slideAnimSet.setInterpolator(new LinearInterpolator());
        slideAnimSet.play(toRightAnim).with(toLeftAnim);
        slideAnimSet.start();
    }



    public void setShowText(CharSequence content) {
        // Sets the label; the single-line mode set in initViews applies to long text.
        if (textView != null) {
            textView.setText(content);
        }
    }

    public void setShow(boolean show){
        this.show = show;
    }
}
