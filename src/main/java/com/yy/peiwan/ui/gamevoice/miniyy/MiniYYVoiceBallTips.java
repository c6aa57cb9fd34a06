/*
 * Bubble layout for a voice-ball tip; setTips writes the given text into its tipsView.
 */
package com.yy.peiwan.ui.gamevoice.miniyy;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 语音球 气泡消息提示
 */

public class MiniYYVoiceBallTips extends LinearLayout {

    private TextView tipsView;

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    protected MiniYYVoiceBallTips() {
        super(null);
    }
}
