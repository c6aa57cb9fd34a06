/*
 * Shows one group's avatar full screen over a translucent status bar and closes on a tap or the
 * back key. The group id travels as the "groupid_key" string: toSociatyAvatarActivity puts it into
 * the launch intent, onCreate reads it from saved state or else from the intent, and
 * onSaveInstanceState writes it back so it survives recreation. The image loads in onPostCreate,
 * after onCreate has found the views and set groupId.
 */
package com.yy.peiwan.ui.sociaty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.home.FaceHelper;

public class SociatyAvatarActivity extends BaseActivity {

    RecycleImageView avatarView;

    ProgressBar progressBar;

    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sociaty_avatar);
        setTranslucentStatusBar();
        initViews();
        // Saved state wins over the intent, so a recreated activity keeps the id it last saved.
        if (null != savedInstanceState) {
            groupId = savedInstanceState.getString("groupid_key");
        } else {
            groupId = getIntent().getStringExtra("groupid_key");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By now avatarView and groupId are set. The string id is parsed to a long and loaded at
        // full size with the loading drawable as placeholder.
        FaceHelper.loadGroupFace(StringUtils.safeParseLong(groupId), avatarView, ImageOptions.fullSizeOptions(), R.drawable.icon_mobile_channel_logo_loading);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("groupid_key", groupId);
    }

    private void initViews() {
        avatarView = findViewById(R.id.sociaty_avatar_img);
        progressBar = findViewById(R.id.sociaty_avatar_progressbar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.sociaty_avatar_in, R.anim.sociaty_avatar_out);
            }
        });
    }

    /**
     * The context is cast to Activity to override the transition, so callers must pass an Activity
     * or the cast throws after the start has already been requested.
     */
    public static void toSociatyAvatarActivity(Context context, String groupId) {
        Intent intent = new Intent(context, SociatyAvatarActivity.class);
        intent.putExtra("groupid_key", groupId);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.sociaty_avatar_in, R.anim.sociaty_avatar_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.sociaty_avatar_in, R.anim.sociaty_avatar_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean needsStatusBar() {
        return false;
    }

    private void setTranslucentStatusBar() {
        // The translucent-status flag exists from KitKat (API 19), so older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
