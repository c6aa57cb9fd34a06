/*
 * Full-screen viewer for one image whose URL comes from the "extra_honor_info" intent extra, shown
 * in a zoomable PhotoView under a transparent action bar with a white title. onCreate picks one of
 * two ImageLoader calls based on ImageLoader.checkUrl, then wires the listeners. Tapping the photo
 * closes the screen only at scale 1.0. The right action-bar view asks for confirmation before
 * finishing with RESULT_OK so the calling screen can act on the result.
 */
package com.yy.peiwan.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.richtext.media.MediaConfig;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewAttacher;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.CircleTransform;
import com.yy.peiwan.ui.widget.dialog.DialogManager;

public class PhotoDisplayNewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_display);

        photoView = (PhotoView) findViewById(R.id.photo_container);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        actionBar.setTitleStyle(getResources().getColor(R.color.white), Typeface.DEFAULT);
        imageUrl = getIntent().getStringExtra("extra_honor_info");
        // When checkUrl returns false, the plain load in loadImage is used; when it returns true,
        // the image goes through a CircleTransform.
        if (!ImageLoader.checkUrl(imageUrl)) {
            loadImage();
        } else {
            ImageLoader.getInstance().loadTransformedImage(imageUrl, photoView, ImageOptions.fullImageOptions(),
                    R.drawable.icon_default_live, R.drawable.shape_skill_photo_bg, new CircleTransform(true), MediaConfig.getInstance().getImageConfig());
        }
        initListener();
    }

    public void loadImage() {
        ImageLoader.getInstance().loadImageWithCallbacks(imageUrl, photoView, ImageOptions.fullImageOptions(),
                R.drawable.shape_skill_photo_bg, 0, MediaConfig.getInstance().getImageConfig(), null, null);
    }

    public void initListener() {
        actionBar.setOnTitleClickListener(this);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Exact comparison with 1.0f: a tap while the image is zoomed in or out leaves the
                // screen open.
                float scale = photoView.getScale();
                if (scale == 1.0f) {
                    finish();
                }
            }
        });
    }

    private ActionBar actionBar;
    private String imageUrl;
    private PhotoView photoView;


    @Override
    public void onClick(View v) {
        if (v == actionBar.getLeftView()) {
            finish();
        } else if (v == actionBar.getRightView()) {
            // onCancel does nothing, so cancelling keeps the viewer open with no result set.
            getDialogManager().showConfirmDialog("确定要删除吗？", "确定", "取消", new DialogManager.ConfirmCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // RESULT_OK is the only result this screen sets; leaving through the left view
                    // or back returns the default cancelled result.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }


}
