/*
 * Hosts the album list screen. It reads the theme color from the launch extras or, after
 * recreation, from the saved state, and styles the title bar with it. On first creation it places
 * an AlbumPickFragment, built from the launch extras, into the content container. Every static
 * pick overload builds an Intent for this activity: the Context variant only starts it, while the
 * others all funnel into the Bundle variant, which starts it for a result. The fragment, not this
 * activity, sets the result and finishes the screen.
 */
package com.yy.peiwan.ui.widget.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

import java.util.List;

public class AlbumPickActivity extends BaseActivity implements AlbumInfoListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_photo_pick_albums);
        // After recreation the saved Bundle replaces the extras, and onSaveInstanceState writes
        // only the theme color into it. getExtras() returns null for an intent with no extras, so
        // callers must pass at least one extra, as every pick overload does.
        Bundle params = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        // A missing key gives 0, which is what the Context pick overload leads to, since it sets
        // no color.
        final int themeColor = params.getInt("params_theme_color_res_id", 0);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        titleBar.setLeftButton(R.drawable.selector_sharp_girl_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read from the intent rather than params; a recreated activity keeps its intent, so this
        // works after recreation too, giving 0 when the extra is absent.
        titleBar.setTitleImage(getIntent().getIntExtra("params_title", 0));
        titleBar.setBg(themeColor);
        // Only on first creation; after recreation the restored picker, with its state, is kept.
        // The fragment gets the launch extras as its arguments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_content, AlbumPickFragment.newInstance(getIntent().getExtras()), null).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the color from the intent so the branch at the top of onCreate can read it back
        // from this bundle after recreation.
        outState.putInt("params_theme_color_res_id", getIntent().getIntExtra("params_theme_color_res_id", 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> folders) {

    }

    public void onPhotoInfos(List<PhotoInfo> subfolders) {

    }

    @Override
    public void onHasPermission(boolean hasPermission, String message) {

    }


    /**
     * Starts the album picker without waiting for a result.
     */
    public static void pick(Context context, int pictureAmount) {
        // Uses plain startActivity, so no result reaches the caller, and only the picture amount
        // is set.
        Intent intent = new Intent(context, AlbumPickActivity.class);
        intent.putExtra("params_picture_amount", pictureAmount);
        context.startActivity(intent);
    }

    /**
     * Starts the album picker for a result, with color -1.
     */
    public static void pick(Activity activity, int requestCode, int pictureAmount) {
        pick(activity, requestCode, pictureAmount, -1);
    }

    /**
     * Starts the album picker for a result.
     */
    public static void pick(Activity activity, int requestCode, int pictureAmount, int color) {
        // The built Bundle becomes the intent extras, so the fragment later receives these options
        // as its arguments.
        PickOptionsBuilder builder = new PickOptionsBuilder();
        builder.setPictureAmount(pictureAmount);
        builder.setColor(color);
        pick(activity, requestCode, builder.build());
    }

    /**
     * Starts the album picker for a result with the given parameters.
     */
    public static void pick(Activity activity, int requestCode, Bundle params) {
        Intent intent = new Intent(activity, AlbumPickActivity.class);
        // Extras are copied onto the intent; the fragment receives them as arguments and forwards
        // them to each photo pick.
        intent.putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }


}
