/*
 * Hosts AlbumPickFragment under a title bar. It reads the theme color from the intent extras on
 * first creation and from the saved state after recreation. The fragment is added only on first
 * creation and gets the full intent extras as its arguments.
 */
package com.yy.peiwan.baseui.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.common.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;

import java.util.List;

public class AlbumPickActivity extends BaseActivity implements PhotoPickCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_pick_albums);
        // The saved state carries the color because onSaveInstanceState copies it there.
        Bundle bundle = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        int bgColor = bundle.getInt("params_theme_color_res_id", 0);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        titleBar.setLeftImageButton(R.drawable.selector_sharp_girl_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is always read from the intent, which is still present after recreation.
        titleBar.setTitleImage(getIntent().getIntExtra("params_title", 0));
        titleBar.setBg(bgColor);
        // A new AlbumPickFragment is installed only on first creation; after recreation the restored one is kept.
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_content,
                AlbumPickFragment.newInstance(getIntent().getExtras()), null).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the intent's color so the saved-state branch at onCreate finds the same value.
        outState.putInt("params_theme_color_res_id", getIntent().getIntExtra("params_theme_color_res_id", 0));
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albumInfos) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionChecked(boolean hasPermission, String permission) {

    }

    /**
     * The given bundle becomes the intent extras, which set the color and title and are passed to
     * the fragment. The result comes back to the caller under requestCode.
     */
    public static void start(Activity context, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, AlbumPickActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);

    }
}
