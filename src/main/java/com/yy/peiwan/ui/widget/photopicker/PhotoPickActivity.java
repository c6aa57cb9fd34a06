/*
 * Hosts the photo grid for one album, built anew from the launch extras, including the bucket id
 * set by the album list. Both the back press and the title back button hand control to the
 * fragment's continueSelection instead of finishing directly. The optional right title button ends
 * the screen with RESULT_OK and no data.
 */
package com.yy.peiwan.ui.widget.photopicker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

public class PhotoPickActivity extends BaseActivity {


    /**
     * Both back handlers call this reference, so it must be set before the user can press back;
     * onCreate assigns it at its end.
     */
    PhotoPickFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_pick_albums);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        titleBar.setTitlte("相片胶卷");
        titleBar.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));
        titleBar.setLeftButton(R.drawable.selector_sharp_girl_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.continueSelection();
            }
        });
        // The extra defaults to false, so the right button is shown unless the caller hides it
        // explicitly.
        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            View rightView = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No data is attached; AlbumPickFragment still treats RESULT_OK as finished,
                    // forwards the null data and closes the album list as well.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            TextView tv_right_button = (TextView) rightView.findViewById(R.id.tv_right_button);
            tv_right_button.setText(getString(R.string.str_my_message_cancel));
            titleBar.setRightView(rightView);
        }
        // Unlike the album screen, there is no savedInstanceState check, so after recreation a new
        // fragment replaces the restored one.
        fragment = PhotoPickFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.web_content, fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        fragment.continueSelection();
    }
}
