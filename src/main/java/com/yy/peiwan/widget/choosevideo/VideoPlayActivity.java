package com.yy.peiwan.widget.choosevideo;

import android.content.Intent;
import android.os.Bundle;

import com.yy.peiwan.baseui.BaseActivity;

/**
 * Plays one video full screen in a VideoPlayFragment. Extras (see NavigationUtils.toVideoPlay):
 * "Video_path" the local file, "Video_Url" the remote address, "IS_FROM" the opening page.
 */
public class VideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment with its own state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            VideoPlayFragment fragment = VideoPlayFragment.newInstance(intent.getStringExtra("Video_path"),
                    intent.getStringExtra("Video_Url"), intent.getIntExtra("IS_FROM", 0));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
