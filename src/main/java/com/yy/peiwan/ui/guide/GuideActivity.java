/*
 * Shows one of four overlay guides, chosen by the int extra "guide_key", and closes on tap.
 * onCreate inflates only the matching ViewStub and registers this activity as its click listener.
 * onClick then finishes for the single-screen guides or advances the in-channel walkthrough
 * through showNextStep. Without an intent or extras, the activity schedules its own close.
 */
package com.yy.peiwan.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private View guideCreateChannelView;
    private View guideInChannelView;
    private View shakePlayView;
    private View sharePlayView;

    // in channel steps
    private View channelStep1View;
    private View channelStep2View;
    private View channelStep3View;
    private View channelStep4View;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Both the missing-intent and missing-extras cases return before any stub is inflated, so
        // every guide view field stays null.
        if (getIntent() == null) {
            finishWhenNoGuide();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finishWhenNoGuide();
            return;
        }

        // Bundle.getInt returns 0 when the key is absent, so extras without "guide_key" show the
        // create-channel guide. A value outside 0 to 3 inflates nothing and leaves no tap handler.
        int guideKey = getIntent().getExtras().getInt("guide_key");
        if (guideKey == 0) {
            guideCreateChannelView = ((ViewStub) findViewById(R.id.guide_create_channel)).inflate();
            guideCreateChannelView.setOnClickListener(this);
        } else if (guideKey == 1) {
            guideInChannelView = ((ViewStub) findViewById(R.id.guide_in_channel)).inflate();
            // The step views are looked up inside the inflated in-channel layout, so they stay
            // null for every other guide key.
            channelStep1View = guideInChannelView.findViewById(R.id.layout_new_channel_step1);
            channelStep2View = guideInChannelView.findViewById(R.id.layout_new_channel_step2);
            channelStep3View = guideInChannelView.findViewById(R.id.layout_new_channel_step3);
            channelStep4View = guideInChannelView.findViewById(R.id.layout_new_channel_step4);
            guideInChannelView.setOnClickListener(this);
        } else if (guideKey == 2) {
            shakePlayView = ((ViewStub) findViewById(R.id.channel_shake_play)).inflate();
            shakePlayView.setOnClickListener(this);
        } else if (guideKey == 3) {
            sharePlayView = ((ViewStub) findViewById(R.id.channel_share_play)).inflate();
            sharePlayView.setOnClickListener(this);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.guide_status_bar;
    }

    @Override
    public void onClick(View v) {
        if (v == guideCreateChannelView) {
            finish();
        } else if (v == guideInChannelView) {
            showNextStep();
        } else if (v == shakePlayView || v == sharePlayView) {
            finish();
        }
    }

    /**
     * Posts finish to the handler instead of calling it directly, so it runs after onCreate has
     * returned.
     */
    private void finishWhenNoGuide() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Each tap hides the first visible view among steps 1 to 3 and shows the next one. When none
     * of them is visible, e.g. while step 4 is showing, the activity finishes.
     */
    private void showNextStep() {
        if (channelStep1View.getVisibility() == View.VISIBLE) {
            channelStep2View.setVisibility(View.VISIBLE);
            channelStep1View.setVisibility(View.GONE);
        } else if (channelStep2View.getVisibility() == View.VISIBLE) {
            channelStep3View.setVisibility(View.VISIBLE);
            channelStep2View.setVisibility(View.GONE);
        } else if (channelStep3View.getVisibility() == View.VISIBLE) {
            channelStep4View.setVisibility(View.VISIBLE);
            channelStep3View.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
