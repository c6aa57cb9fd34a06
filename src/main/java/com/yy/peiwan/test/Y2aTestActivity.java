/*
 * Test screen for reward animations. Each tap on the show button raises a running click count and
 * hands it to the stage view. The count resets to 0 once the stage reports that it has hidden, and
 * each of the two baby views plays its own reward when tapped. The stage is released when the
 * activity is destroyed.
 */
package com.yy.peiwan.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.view.RewardBabyView;
import com.yy.peiwan.baseui.widget.view.RewardStageView;

/**
 * <p>
 *     y2a测试界面
 * </p>
 *
 */
public class Y2aTestActivity extends BaseActivity implements View.OnClickListener{

    private RewardStageView stageView;
    private RewardBabyView babyView1,babyView2;
    private Button showButton;
    /**
     * Counts show-button taps since the stage last hid; starts at 0.
     */
    private int clickCount =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y2a_test);
        stageView = (RewardStageView) findViewById(R.id.rewardStageView);
        babyView1 = (RewardBabyView) findViewById(R.id.babyView1);
        babyView2 = (RewardBabyView) findViewById(R.id.babyView2);
        showButton = (Button) findViewById(R.id.showBtn);
        // The activity is the single click listener for all three views, and onClick tells them
        // apart by view id.
        showButton.setOnClickListener(this);
        babyView1.setOnClickListener(this);
        babyView2.setOnClickListener(this);

        // When the stage hides, the count goes back to 0, so the next tap sends 1 again.
        stageView.setCallBack(new RewardStageView.OnStageHideListener() {
            @Override
            public void onStageHidden() {
                clickCount =0;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.showBtn:
                // Incremented before addReward, so the first tap passes 1. For example, three taps
                // send 1, 2 and 3, and after the stage hides the next tap sends 1.
                clickCount +=1;
                stageView.addReward("", clickCount);
                break;
            case R.id.babyView1:
                babyView1.playReward();
                break;
            case R.id.babyView2:
                babyView2.playReward();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The stage view is released before the base class's teardown runs.
        stageView.release();
        super.onDestroy();
    }
}
