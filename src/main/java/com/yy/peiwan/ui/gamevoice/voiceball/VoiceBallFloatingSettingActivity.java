/*
 * Lets the user pick one of five mutually exclusive options for the floating voice ball and stores
 * the choice as a string key through the MiniYYManager singleton. onCreate binds each row layout
 * and its checkbox, then initCheckState reads the stored key and ticks the matching box. A tap on
 * a row goes through onClick to a select method, which calls checkItem to move the tick and then
 * saves that row's key. A tap on the action bar's left view closes the screen.
 */
package com.yy.peiwan.ui.gamevoice.voiceball;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.gamevoice.miniyy.MiniYYManager;
import com.garvato.core.CoreManager;

public class VoiceBallFloatingSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VoiceBallFloatingSettingActivity";
    /**
     * Checkboxes indexed 0 to 4 by checkItem, in the order they are declared here.
     */
    private CheckBox checkGame;
    private CheckBox checkGameChannel;
    private CheckBox checkAlwaysHide;
    private CheckBox checkAlwaysShow;
    private CheckBox checkChannelAlwaysShow;
    /**
     * Clickable rows that wrap the checkboxes; onClick tells them apart by reference, so each must
     * be the same instance registered in onCreate.
     */
    private View layoutGame;
    private View layoutGameChannel;
    private View layoutAlwaysHide;
    private View layoutAlwaysShow;
    private View layoutChannelAlwaysShow;

    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_ball_floating_setting);

        checkGame = (CheckBox) findViewById(R.id.item_check1);
        checkGameChannel = (CheckBox) findViewById(R.id.item_check2);
        checkAlwaysHide = (CheckBox) findViewById(R.id.item_check3);
        checkAlwaysShow = (CheckBox) findViewById(R.id.item_check4);
        checkChannelAlwaysShow = (CheckBox) findViewById(R.id.item_check5);

        layoutGame = findViewById(R.id.check_layout_game);
        layoutGameChannel = findViewById(R.id.check_layout_game_channel);
        layoutAlwaysHide = findViewById(R.id.check_layout_always_hide);
        layoutAlwaysShow = findViewById(R.id.check_layout_always_show);
        layoutChannelAlwaysShow = findViewById(R.id.check_layout_channel_always_show);

        layoutGame.setOnClickListener(this);
        layoutGameChannel.setOnClickListener(this);
        layoutAlwaysHide.setOnClickListener(this);
        layoutAlwaysShow.setOnClickListener(this);
        layoutChannelAlwaysShow.setOnClickListener(this);

        // initCheckState runs only after every view is bound, because checkItem touches all five
        // checkbox fields.
        initActionBar();
        initCheckState();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewByIdCompat(R.id.action_bar);
        // The activity handles title clicks itself, and onClick routes a tap on the left view to
        // finish.
        actionBar.setOnTitleClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == layoutGame) {
            selectGame();
        } else if (v == layoutGameChannel) {
            selectGameChannel();
        } else if (v == layoutAlwaysHide) {
            selectAlwaysHide();
        } else if (v == layoutAlwaysShow) {
            // Only the two always-show rows report a data point before applying the choice; the
            // other rows report nothing.
            CoreManager.getDotApiCore().reportBaseData(180300);
            selectAlwaysShow();
        } else if (v == layoutChannelAlwaysShow) {
            CoreManager.getDotApiCore().reportBaseData(180400);
            selectChannelAlwaysShow();
        } else if (v == actionBar.getLeftView()) {
            finish();
        }
    }

    /**
     * Clears all five boxes and then ticks one, so exactly one stays checked; any index outside 0
     * to 3, e.g. 7, falls through to the last box.
     */
    private void checkItem(int index) {
        checkGame.setChecked(false);
        checkGameChannel.setChecked(false);
        checkAlwaysHide.setChecked(false);
        checkAlwaysShow.setChecked(false);
        checkChannelAlwaysShow.setChecked(false);
        if (index == 0) {
            checkGame.setChecked(true);
        } else if (index == 1) {
            checkGameChannel.setChecked(true);
        } else if (index == 2) {
            checkAlwaysHide.setChecked(true);
        } else if (index == 3) {
            checkAlwaysShow.setChecked(true);
        } else {
            checkChannelAlwaysShow.setChecked(true);
        }
    }

    /**
     * Maps the stored key to a box index, and both the plain and the _new always-hide keys give
     * index 2. An unknown or null value matches nothing, so the boxes keep the state the layout
     * gave them.
     */
    private void initCheckState() {
        String value = MiniYYManager.getInstance().getFloatingSetting();
        Logger2.info(TAG, "value:%s", value);
        if ("floating_setting_game".equals(value)) {
            checkItem(0);
        } else if ("floating_setting_game_channel".equals(value)) {
            checkItem(1);
        } else if ("floating_setting_always_hide".equals(value)) {
            checkItem(2);
        } else if ("floating_setting_always_show".equals(value)) {
            checkItem(3);
        } else if ("floating_setting_channel_always_show".equals(value)) {
            checkItem(4);
        } else if ("floating_setting_always_hide_new".equals(value)) {
            checkItem(2);
        }
    }

    private void selectGame() {
        checkItem(0);
        MiniYYManager.getInstance().setFloatingSetting("floating_setting_game");
    }

    private void selectGameChannel() {
        checkItem(1);
        MiniYYManager.getInstance().setFloatingSetting("floating_setting_game_channel");
    }

    /**
     * Always-hide is saved as the _new key rather than the plain one, and initCheckState accepts
     * both.
     */
    private void selectAlwaysHide() {
        checkItem(2);
        MiniYYManager.getInstance().setFloatingSetting("floating_setting_always_hide_new");
    }

    private void selectAlwaysShow() {
        checkItem(3);
        MiniYYManager.getInstance().setFloatingSetting("floating_setting_always_show");
    }

    private void selectChannelAlwaysShow() {
        checkItem(4);
        MiniYYManager.getInstance().setFloatingSetting("floating_setting_channel_always_show");
    }
}
