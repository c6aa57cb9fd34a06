/*
 * Shows the photos of one album under a title bar and hosts PhotoPickFragment, built from the
 * intent extras. Both the title-bar back button and the system back key call openAlbums on that
 * fragment instead of finishing. The optional right button ends the activity with RESULT_OK and no
 * data.
 */
package com.yy.peiwan.baseui.widget.photopicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.common.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;

public class PhotoPickActivity extends BaseActivity {

    /**
     * Set in onCreate before any click can reach the back handlers that use it.
     */
    PhotoPickFragment pickFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_pick_albums);
        SimpleTitleBar simpleTitleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        simpleTitleBar.setTitlte("相片胶卷");
        simpleTitleBar.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));
        simpleTitleBar.setLeftImageButton(R.drawable.selector_sharp_girl_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFragment.openAlbums();
            }
        });
        // The close button is shown unless the intent asks to hide it. It returns RESULT_OK with
        // no intent, which AlbumPickFragment then forwards as null data.
        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            View close = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            ((TextView)close.findViewById(R.id.tv_right_button)).setText(getString(R.string.str_my_message_cancel));
            simpleTitleBar.setRightView(close);
        }

        // A fresh fragment replaces the container on every creation, including after recreation.
        pickFragment = PhotoPickFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.web_content,
            pickFragment, null
        ).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity here; openAlbums decides what
        // happens.
        pickFragment.openAlbums();
    }
}
